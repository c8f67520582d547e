package com.calvaro.maabahuchar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.d;
import android.support.v7.app.e;
import android.util.Log;

import com.a.a.p;
import com.a.a.u;
import com.a.a.v;
import com.calvaro.maabahuchar.CommonFiles.AppController;
import com.calvaro.maabahuchar.CommonFiles.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class Splash extends e {

    private Context context=this;

    private void checkAppVersion()
    {
        try
        {
            String url="http://www.appserver.example/msgapp2016/web_service/appversion/ws_appversion.php?appid="+getPackageName();
            com.a.a.a.i request = new com.a.a.a.i(url, new p.b<JSONArray>() {
                @Override
                public void a(JSONArray response) {
                    try {
                        Log.v("playstore Version 1 ", "" + response.getString(1));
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
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            },new p.a() {
                @Override
                public void a(u error) {
                    v.b("Volley Error", "Error: " + error.getMessage());
                    Splash.this.openNextScreen();
                }
            });

            request.a(new com.a.a.d(15000, 5,
                    1.0F));
            AppController.getInstance().addToRequestQueue(request);
        }
        catch (Exception ae)
        {
            ae.printStackTrace();
            Splash.this.openNextScreen();
        }


    }
    public void showNetworkError(Context con)
    {
        d.a builder=new d.a(con);
        builder.a("Network Error");
        builder.a(false);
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

        builder.b("Error! No Internet Connection. " +
                "Please ensure that your internet connection is working and retry.")
                .a("Ok", dialogClickListener).c();
    }

    public void openNextScreen()
    {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(Splash.this.getBaseContext());
                if(!sp.getBoolean("privacy_policy",false)){
                    SharedPreferences.Editor Ed = sp.edit();
                    Ed.putBoolean("privacy_policy", true);
                    Ed.commit();
                    startActivity(new Intent(context, PrivacyPolicy.class));
                }

                else
                    startActivity(new Intent(context, Dashboard2.class));
                Splash.this.finish();
            }
        }, 500);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if(NetworkUtils.isNetworkUnavailable(context))
            checkAppVersion();
        else
            showNetworkError(context);
    }
}
