/*
 * Lists songs from the server and opens the player screen for a tapped one. onCreate binds views
 * and ads through initViews and sets the interstitial's close handler. It then loads songs only if
 * the network is up and, on API 23 or later, both storage permissions are held. Otherwise it
 * requests them, and onRequestPermissionsResult loads the songs once both are granted. loadSongs
 * posts through the shared Volley queue; its callback fills songs, binds a MusicAdapter and closes
 * the progress dialog. A tap passes the song's title and URL to MusicPlayer as extras.
 */
package com.calvaro.maabahuchar;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calvaro.maabahuchar.CommonFiles.AppController;
import com.calvaro.maabahuchar.CommonFiles.Constants;
import com.calvaro.maabahuchar.CommonFiles.CustomFontSpan;
import com.calvaro.maabahuchar.CommonFiles.NetworkUtils;
import com.calvaro.maabahuchar.adapters.MusicAdapter;
import com.calvaro.maabahuchar.records.PairText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicList extends android.support.v7.app.AppCompatActivity
{
    private ProgressDialog progressDialog;
    private TextView adLabel;
    private ListView listView;
    private MusicAdapter adapter;
    /**
     * Each entry holds the song URL in one and the title in two; the click listener reads it by
     * the clicked position.
     */
    private ArrayList<PairText> songs;
    private PairText currentSong;
    private Context context = this;
    /**
     * Ends up holding the trimmed URL of the last parsed song.
     */
    private String lastMusicUrl = "";
    private AdView adView;
    private AdRequest adRequest;
    private AdView bannerAdView;
    private AdRequest bannerAdRequest;
    private InterstitialAd interstitialAd;
    /**
     * Number of song records in the last good response: the array length minus the status entry,
     * so 5 elements give 4.
     */
    private int songCount;
    /**
     * Holds the intent from the last tap, so the next tap can pass it to stopService before
     * building a new one.
     */
    Intent playerIntent = null;

    /**
     * Must follow setContentView in onCreate, because it looks up views in that layout. Unlike
     * Location, the interstitial listener is set in onCreate, not here.
     */
    private void initViews()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        listView = (ListView) findViewById(R.id.listview_music);
        songs = new ArrayList<PairText>();
        adLabel = (TextView) findViewById(R.id.lblad);
        adView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        bannerAdView = (AdView) findViewById(R.id.adView1);
        bannerAdRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(bannerAdRequest);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_full_banner));
        AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitialAd.loadAd(interstitialRequest);
    }
    private void setupAdapter() {

        adapter = new MusicAdapter(context,songs);
        listView.setAdapter(adapter);
    }
    private void showProgress() {

        // Skips show when the dialog is already up.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }
    private void hideProgress() {

        // Dismisses once and drops the dialog, so later calls do nothing.
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    public void showNoInternetDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String message = "Error! No Internet Connection. Please ensure that your internet connection is working and retry.";
        builder.setTitle("Network Error");
        android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(android.content.DialogInterface dialog, int pressedWhichButtonId)
            {
                switch(pressedWhichButtonId)
                {
                    // OK is the only button set. It finishes the screen and then ends the whole
                    // process with System.exit(0).
                    case android.content.DialogInterface.BUTTON_POSITIVE:
                        finish();
                        System.exit(0);
                        break;
                }
            }
        };
        builder.setMessage(message).setPositiveButton("Ok", listener).show();
    }
    /**
     * Rebuilds the adapter after parsing whether or not parsing succeeded. The error callback
     * closes the dialog and says that the server can't be reached.
     */
    public void loadSongs() {

        showProgress();
        // Sent as POST (method code 1), with app_id=11 in the query string and no form fields.
        String url = Constants.apiUrl + "musics.php?app_id=11";
        StringRequest stringRequest = new StringRequest(1,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonString) {

                try
                {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    // element 0 carries the error flag, the records follow it
                    if(jsonArray.getJSONObject(0).getString("error").equals("0")) {

                        songs.clear();
                        // Counts only records, so 1 is subtracted for the status object at index
                        // 0.
                        songCount = jsonArray.length() - 1;
                        // Each record gives the title to two and the trimmed music URL to one. A
                        // record missing either key throws before it is added, which ends the loop
                        // with the earlier songs kept.
                        for(int counter = 1; counter< jsonArray.length(); counter++) {

                            JSONObject object = jsonArray.getJSONObject(counter);
                            currentSong = new PairText();
                            currentSong.setTwo(object.getString("title"));
                            lastMusicUrl = object.getString("music").trim();
                            currentSong.setOne(lastMusicUrl);
                            songs.add(currentSong);
                        }
                    }
                }
                catch (JSONException jsonException)
                { jsonException.printStackTrace(); }
                // Rebinds the list after success and after a parse failure alike.
                setupAdapter();
                hideProgress();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                hideProgress();
                Toast.makeText(context, "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Five retries, with a timeout that starts at 10000 ms and doubles on each retry under
        // multiplier 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,5, 1.0F));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    @Override
    public void onBackPressed() {

        // When the interstitial is shown, finishing is left to the listener set in onCreate.
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        else
            finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The span covers the whole title, using the font at the given asset path.
        SpannableString ss = new SpannableString("Music/ સંગીત");
        ss.setSpan(new CustomFontSpan(this, "font/gujarati_vaani.ttf"), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(ss);
        initViews();
        // Finishes this screen from the listener's onAdClosed callback. onBackPressed calls
        // interstitialAd.show() in place of finish(), so on that path closing is left to this
        // callback.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                super.onAdClosed();
                finish();
            }
        });
        if(NetworkUtils.isNetworkConnected(context)) {

            // Below API 23, storage permissions are granted at install time, so loading starts at
            // once.
            if (android.os.Build.VERSION.SDK_INT>=23) {

                // Both permissions must already be granted. Otherwise they are requested with code
                // 200, and loading waits for onRequestPermissionsResult.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    loadSongs();
                else
                    requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
            }
            else
                loadSongs();

        }
        else
            showNoInternetDialog(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The previous tap's intent is passed to stopService before a new one replaces it.
                if (playerIntent != null)
                    context.stopService(playerIntent);
                playerIntent = new Intent(context,MusicPlayer.class);
                // The keys music_title and music_url are the ones MusicPlayer reads from its
                // extras. The "" + prefix turns a null title or URL into the text "null" instead
                // of passing null.
                playerIntent.putExtra("music_title",""+ songs.get(position).getTwo());
                playerIntent.putExtra("music_url",""+ songs.get(position).getOne());
                // Started with startActivity, so the player opens as a new screen on top of this
                // list.
                context.startActivity(playerIntent);
            }
        });

    }
    @Override
    public void onDestroy() {

        // Banner views are torn down before super.onDestroy.
        if (adView != null)
            adView.destroy();
        if (bannerAdView != null)
            bannerAdView.destroy();
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;
        switch (item.getItemId())
        {
            // The up arrow goes through onBackPressed, for the same ad-or-finish path.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    @Override
    public void onPause() {

        // Banner ads pause with the screen and resume in onResume.
        super.onPause();
        if (adView != null)
            adView.pause();
        if (bannerAdView != null)
            bannerAdView.pause();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults)
    {
        // The code 200 must match the one passed to requestPermissions. An interrupted request
        // delivers an empty array, which this length check rejects; a denied one is refused too.
        if(requestCode == 200 && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

            loadSongs();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onResume()
    {

        super.onResume();
        if (adView != null)
            adView.resume();
        if (bannerAdView != null)
            bannerAdView.resume();
    }
}
