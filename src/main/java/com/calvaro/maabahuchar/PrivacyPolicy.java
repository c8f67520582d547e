/*
 * Shows a privacy policy page, hosted remotely, in a WebView and lets the user go on to the
 * dashboard by tapping a text view. onCreate checks connectivity first. When connected, it loads
 * the page and enables the continue view; otherwise it shows a dialog whose Ok button exits the
 * process. Leaving with back sets the privacy_policy preference to false, which Splash reads to
 * choose whether to route here on the next launch.
 */
package com.calvaro.maabahuchar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvaro.maabahuchar.CommonFiles.Constants;
import com.calvaro.maabahuchar.CommonFiles.NetworkUtils;

public class PrivacyPolicy extends AppCompatActivity {
    WebView webView;
    TextView openAppView;
    private ProgressDialog progressDialog;
    private Context context=this;

    private void showProgress()
    {
        if(!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress()
    {
        if(progressDialog!=null)
        {
            progressDialog.dismiss();
            // With the field nulled, repeat calls to hideProgress do nothing.
            progressDialog=null;
        }
    }

    public void showNetworkError(Context con)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(con);
        builder.setTitle("Network Error");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
                    case DialogInterface.BUTTON_POSITIVE:
                        PrivacyPolicy.this.finish();
                        // System.exit ends the whole process after finish, so the app closes
                        // rather than returning to an earlier screen.
                        System.exit(0);
                        break;
                }
            }
        };

        builder.setMessage("Error! No Internet Connection. " +
                "Please ensure that your internet connection is working and retry.")
                .setPositiveButton("Ok", dialogClickListener).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(this.getBaseContext());
        SharedPreferences.Editor Ed = sp.edit();
        // Splash skips this screen only when the flag is true, so writing false routes the next
        // launch back here.
        Ed.putBoolean("privacy_policy", false);
        Ed.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        webView=(WebView)findViewById(R.id.privacypolicy);
        openAppView=(TextView)findViewById(R.id.openapp);
        // The continue view stays disabled unless the page load is started, so with no network the
        // error dialog is the only way out.
        openAppView.setEnabled(false);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        if(NetworkUtils.isNetworkConnected(context))
        {
            showProgress();
            // The page name is appended to the shared policy base URL taken from Constants.
            webView.loadUrl(Constants.privacyPolicyUrl + "bahuchar_maa.html");
            openAppView.setEnabled(true);

            hideProgress();
        }
        else
            showNetworkError(context);


        openAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, Dashboard2.class));
                PrivacyPolicy.this.finish();
            }
        });
    }
}
