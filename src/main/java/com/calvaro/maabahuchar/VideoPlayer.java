package com.calvaro.maabahuchar;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.e;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.a.a.p;
import com.a.a.u;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;
import com.calvaro.maabahuchar.CommonFiles.AppController;
import com.calvaro.maabahuchar.CommonFiles.Constants;
import com.calvaro.maabahuchar.CommonFiles.CustomFontSpan;
import com.calvaro.maabahuchar.adapters.VideoPlayerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayer extends e {
    RecyclerView videoList;
    VideoPlayerAdapter videoAdapter;
    private ProgressDialog progressDialog;
    private Context context;
    private ArrayList<String> videoUrls;
    private static String TAG = VideoPlayer.class.getSimpleName();

    private TextView adLabel;
    private AdView adView,bottomAdView;
    private c_2 adRequest,bottomAdRequest;
    private g interstitialAd;

    private void loadVideos()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        showProgress();
        String url=Constants.apiUrl+"video.php?app_id=11";
        com.a.a.a.l request=new com.a.a.a.l(1,url, new p.b<String>() {
            @Override
            public void a(String response) {
                try
                {
                    JSONArray array=new JSONArray(response);
                    if(array.getJSONObject(0).getString("error").equals("0"))
                    {
                        for (int a=1;a<array.length();a++) {
                            JSONObject resObj = array.getJSONObject(a);
                            videoUrls.add(resObj.getString("video"));
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                videoAdapter = new VideoPlayerAdapter(context,videoUrls);
                Log.e("video",""+videoUrls);
                videoList.setAdapter(videoAdapter);
                hideProgress();
            }
        }, new p.a() {
            @Override
            public void a(u error) {
                hideProgress();
            }
        }){
            @Override
            protected Map<String,String> n()
            {
                Map<String,String> params=new HashMap<String,String>();
                return params;
            }
        };

        request.a(new com.a.a.d(10000, 5,
                1.0F));
        AppController.getInstance().
                addToRequestQueue(request);
    }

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
            progressDialog=null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (this.interstitialAd.a()) {
            this.interstitialAd.b();
        }
        else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        android.support.v7.app.a supportActionBar = f();
        supportActionBar.c(true);
        supportActionBar.b(true);
        SpannableString spannablestring = new SpannableString("Video/ \u0ab5\u0abf\u0aa1\u0abf\u0aaf\u0acb");
        spannablestring.setSpan(new CustomFontSpan(this, "gujarati_vaani.ttf"), 0,
                spannablestring.length(), 33);
        supportActionBar.a(spannablestring);
        videoUrls=new ArrayList<String>();
        videoList = (RecyclerView) findViewById(R.id.list);

        adLabel=(TextView)findViewById(R.id.lblad);
        //initialize Ad
        adView = (AdView) findViewById(R.id.adView);
        adRequest = new c_2.a().a();
        adView.a(adRequest);

        bottomAdView = (AdView) findViewById(R.id.adView1);
        bottomAdRequest = new c_2.a().a();
        bottomAdView.a(bottomAdRequest);

        //Full Screen Ad
        interstitialAd=new g(this);
        interstitialAd.a(getString(R.string.ad_full_banner));
        c_2 adRequest = new c_2.a()
                .b(c_2.a_4).a();
        interstitialAd.a(adRequest);
        context = this;
        loadVideos();
        videoList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.b(LinearLayoutManager.VERTICAL);
        videoList.setLayoutManager(llm);

        interstitialAd.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void a() {
                if (VideoPlayer.this.interstitialAd.a()) {
                    VideoPlayer.this.interstitialAd.b();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.c();
        }

        if (this.bottomAdView != null) {
            this.bottomAdView.c();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.b();
        }

        if (this.bottomAdView != null)
            this.bottomAdView.b();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.a();
        }

        if (this.bottomAdView != null)
            this.bottomAdView.a();
    }
}
