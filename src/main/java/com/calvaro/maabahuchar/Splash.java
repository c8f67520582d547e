/*
 * Decides where the app starts. With a connection, it asks a web service for the published version
 * of this package. If that differs from the installed versionName and is not "0.0", it opens
 * ForceAppUpdate; on a match, a JSON error or a request error, it calls openNextScreen.
 * openNextScreen waits 500 ms, then routes to PrivacyPolicy the first time, setting privacy_policy
 * to true, and to Dashboard2 afterwards. Without a connection it shows a dialog whose Ok button
 * exits the process.
 */
package com.calvaro.maabahuchar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.calvaro.maabahuchar.CommonFiles.AppController;
import com.calvaro.maabahuchar.CommonFiles.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class Splash extends AppCompatActivity {

    private Context context=this;

    private void checkAppVersion()
    {
        try
        {
            // The package name is sent as appid, so the service answers for this application.
            String url="http://www.appserver.example/msgapp2016/web_service/appversion/ws_appversion.php?appid="+getPackageName();
            com.android.volley.toolbox.JsonArrayRequest request = new com.android.volley.toolbox.JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        // Only index 1 of the response array is read as the version string.
                        Log.v("playstore Version 1 ", "" + response.getString(1));
                        // Example: installed "1.2" and a response of " 1.3 " trims to "1.3", which
                        // differs and is not "0.0", so the update screen opens. A trimmed "0.0"
                        // always falls through to openNextScreen.
                        if (!getPackageManager().getPackageInfo(getPackageName(), 0).versionName.equals
                                (response.getString(1).trim()) && !response.getString(1).trim().equals("0.0")) {
                            Intent in=new Intent(Splash.this, ForceAppUpdate.class);
                            startActivity(in);
                            Splash.this.finish();
                        } else {
                            Splash.this.openNextScreen();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Splash.this.openNextScreen();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("Volley Error", "Error: " + error.getMessage());
                    Splash.this.openNextScreen();
                }
            });

            // Volley adds the current timeout times the multiplier on each retry, so 1.0 doubles
            // it: 15, 30, 60, 120 and 240 seconds over the 5 retries.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(15000, 5,
                    1.0F));
            AppController.getInstance().addToRequestQueue(request);
        }
        catch (Exception ae)
        {
            // Any exception while building or queuing the request still moves on, so a failure
            // here does not hold the user on the splash.
            ae.printStackTrace();
            Splash.this.openNextScreen();
        }


    }
    public void showNetworkError(Context con)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(con);
        builder.setTitle("Network Error");
        // Not cancelable, so Ok, which exits, is the only way out of the dialog.
        builder.setCancelable(false);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
                    case DialogInterface.BUTTON_POSITIVE:
                        Splash.this.finish();
                        System.exit(0);
                        break;
                }
            }
        };

        builder.setMessage("Error! No Internet Connection. " +
                "Please ensure that your internet connection is working and retry.")
                .setPositiveButton("Ok", dialogClickListener).show();
    }

    public void openNextScreen()
    {
        final Timer timer = new Timer();
        // The task runs once on the Timer's own thread after 500 ms, and cancels the timer at the
        // end of that run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(Splash.this.getBaseContext());
                // The flag defaults to false when missing, so the first launch sets it to true and
                // shows the policy screen. PrivacyPolicy resets it to false when left with back.
                if(!sp.getBoolean("privacy_policy",false)){
                    SharedPreferences.Editor Ed = sp.edit();
                    Ed.putBoolean("privacy_policy", true);
                    Ed.commit();
                    startActivity(new Intent(context, PrivacyPolicy.class));
                }

                else
                    startActivity(new Intent(context, Dashboard2.class));
                // Finishing removes the splash from the back stack, so back from the next screen
                // does not return here.
                Splash.this.finish();
                timer.cancel();
            }
        }, 500);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if(NetworkUtils.isNetworkConnected(context))
            checkAppVersion();
        else
            showNetworkError(context);
    }
}
