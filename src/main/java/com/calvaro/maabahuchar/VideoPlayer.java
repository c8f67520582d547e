/*
 * Lists video links fetched from a web service in a vertical RecyclerView through
 * VideoPlayerAdapter, with two banner ads and an interstitial. onCreate builds the title, views
 * and ads, then calls loadVideos. On response, loadVideos binds a new adapter holding each video
 * value after the status element. The interstitial listener shows the ad as soon as it loads, so
 * it can appear while the list is still loading. Back shows a loaded interstitial and otherwise
 * finishes.
 */
package com.calvaro.maabahuchar;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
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

public class VideoPlayer extends AppCompatActivity {
    RecyclerView videoList;
    VideoPlayerAdapter videoAdapter;
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * loadVideos appends to this list without clearing it and hands the same list to the adapter.
     */
    private ArrayList<String> videoUrls;
    private static String TAG = VideoPlayer.class.getSimpleName();

    private TextView adLabel;
    private AdView adView,bottomAdView;
    private AdRequest adRequest,bottomAdRequest;
    private InterstitialAd interstitialAd;

    private void loadVideos()
    {
        // The dialog is built anew for each load, so showProgress has a dialog even after an
        // earlier hideProgress dropped it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        showProgress();
        String url=Constants.apiUrl+"video.php?app_id=11";
        com.android.volley.toolbox.StringRequest request=new com.android.volley.toolbox.StringRequest(1,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try
                {
                    JSONArray array=new JSONArray(response);
                    // Element 0 is a status object. With error "0", each later element adds its
                    // video field; for example, a three-element array gives two URLs.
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

                // The adapter is bound after any response, so a failed status or a parse error
                // shows the URLs collected so far, possibly none.
                videoAdapter = new VideoPlayerAdapter(context,videoUrls);
                Log.e("video",""+videoUrls);
                videoList.setAdapter(videoAdapter);
                hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                Toast.makeText(context, "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String,String> params=new HashMap<String,String>();
                return params;
            }
        };

        // 10 s initial timeout and 5 retries; with multiplier 1.0 Volley doubles the timeout on
        // each retry.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 5,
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
        if (this.interstitialAd.isLoaded()) {
            // The listener in this class handles only onAdLoaded, so closing a shown ad returns to
            // this screen rather than finishing it.
            this.interstitialAd.show();
        }
        else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString spannablestring = new SpannableString("Video/ \u0ab5\u0abf\u0aa1\u0abf\u0aaf\u0acb");
        spannablestring.setSpan(new CustomFontSpan(this, "font/gujarati_vaani.ttf"), 0,
                spannablestring.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        supportActionBar.setTitle(spannablestring);
        videoUrls=new ArrayList<String>();
        videoList = (RecyclerView) findViewById(R.id.list);

        adLabel=(TextView)findViewById(R.id.lblad);
        //initialize Ad
        adView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        bottomAdView = (AdView) findViewById(R.id.adView1);
        bottomAdRequest = new AdRequest.Builder().build();
        bottomAdView.loadAd(bottomAdRequest);

        //Full Screen Ad
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_full_banner));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitialAd.loadAd(adRequest);
        // context must be set before loadVideos, whose callbacks use it for the adapter and the
        // error toast.
        context = this;
        loadVideos();
        // A fixed size lets RecyclerView skip re-measuring itself when its items change.
        videoList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        videoList.setLayoutManager(llm);

        // The listener is attached after loadAd has already been called. It shows the ad as soon
        // as it loads, and the isLoaded check keeps it from showing an ad that is not ready.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                if (VideoPlayer.this.interstitialAd.isLoaded()) {
                    VideoPlayer.this.interstitialAd.show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }

        if (this.bottomAdView != null) {
            this.bottomAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Home goes through onBackPressed so it gets the same interstitial handling as
                // back.
                this.onBackPressed();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        // Banners pause with the activity and are resumed in onResume.
        if (this.adView != null) {
            this.adView.pause();
        }

        if (this.bottomAdView != null)
            this.bottomAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }

        if (this.bottomAdView != null)
            this.bottomAdView.resume();
    }
}
