/*
 * Shows a list of places fetched from the server and opens a map at a tapped place's coordinates.
 * onCreate sets the title and calls initViews to bind the list and load two banner ads and an
 * interstitial. It then calls loadPlaces if the network is up, or shows a dialog whose OK ends the
 * app if not. loadPlaces posts through the shared Volley queue; its callback fills the places
 * list, binds a new LocationAdapter and closes the progress dialog. Back and the up arrow both go
 * through onBackPressed, which shows a loaded interstitial whose close ends the screen.
 */
package com.calvaro.maabahuchar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calvaro.maabahuchar.CommonFiles.AppController;
import com.calvaro.maabahuchar.CommonFiles.Constants;
import com.calvaro.maabahuchar.CommonFiles.CustomFontSpan;
import com.calvaro.maabahuchar.CommonFiles.NetworkUtils;
import com.calvaro.maabahuchar.adapters.LocationAdapter;
import com.calvaro.maabahuchar.records.QuintText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Location extends android.support.v7.app.AppCompatActivity
{
    /**
     * Created in initViews and set to null by hideProgress once it is dismissed.
     */
    private ProgressDialog progressDialog;
    private TextView adLabel;
    private ListView listView;
    private LocationAdapter placeAdapter;
    /**
     * Filled by the response callback; the click listener reads it by the clicked position.
     */
    private ArrayList<QuintText> places;
    /**
     * Reused for each record while parsing, so afterwards it holds the last parsed place.
     */
    private QuintText currentPlace;
    private Context context = this;
    /**
     * Set from the clicked place just before the map intent is built.
     */
    private String latitude;
    private String longitude;
    private AdView adView;
    private AdRequest adRequest;
    private AdView bannerAdView;
    private AdRequest bannerAdRequest;
    private InterstitialAd interstitialAd;

    /**
     * Must run after setContentView, since each findViewById here reads from the layout set in
     * onCreate. The two banner views get plain requests, while the interstitial request adds the
     * emulator as a test device.
     */
    private void initViews()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        listView = (ListView) findViewById(R.id.listview_location);
        places = new ArrayList<QuintText>();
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
        // Back shows a loaded interstitial in place of finish(), so closing it finishes the screen.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }
    /**
     * Requests the places for app_id 11 and fills the list. The error callback closes the dialog
     * and says that the server can't be reached; the list stays without an adapter.
     */
    private void loadPlaces()
    {
        showProgress();
        // The query string carries the fixed app_id=11.
        String url = Constants.apiUrl + "temple-location.php?app_id=11";
        // Method code 1 is POST in Volley. The response is delivered on the main thread, so the
        // callback can touch views directly.
        StringRequest stringRequest = new StringRequest(1,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonString) {

                try
                {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    // element 0 carries the error flag, the records follow it
                    if(jsonArray.getJSONObject(0).getString("error").equals("0")) {

                        places.clear();
                        // Starts at 1 to skip the status object. Each record maps name to one, the
                        // trimmed address to two, mobile to three, lat to four and log to five. A
                        // record missing a key throws before it is added, which ends the loop and
                        // keeps only the places parsed before it.
                        for(int counter = 1; counter< jsonArray.length(); counter++) {

                            JSONObject object = jsonArray.getJSONObject(counter);
                            currentPlace = new QuintText();
                            currentPlace.setOne(object.getString("name"));
                            currentPlace.setTwo(object.getString("address").trim());
                            currentPlace.setFour(object.getString("lat"));
                            currentPlace.setFive(object.getString("log"));
                            currentPlace.setThree(object.getString("mobile"));
                            places.add(currentPlace);
                        }
                    }
                }
                catch (JSONException jsonException)
                { jsonException.printStackTrace(); }
                // Runs after success and after a parse failure alike, so the list is rebound even
                // when nothing was parsed. With a non-zero error flag the list keeps whatever it
                // held before.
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
                // No form fields are sent; the query string holds the only parameter.
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Allows five retries. The timeout starts at 10000 ms and, with multiplier 1.0, doubles on
        // each retry: 10 s, 20 s, 40 s and so on.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,5,1.0F));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    private void setupAdapter() {

        placeAdapter = new LocationAdapter(context,places);
        listView.setAdapter(placeAdapter);
    }
    private void showProgress() {

        // Skips show when the dialog is already up.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }
    private void hideProgress() {

        // The null check lets this run more than once: the first call dismisses the dialog and
        // later calls do nothing.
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
                    // Only the positive button is set, so this is the only case. Calling finish
                    // and then System.exit(0) ends the whole process, not just this screen.
                    case android.content.DialogInterface.BUTTON_POSITIVE:
                        finish();
                        System.exit(0);
                        break;
                }
            }
        };
        builder.setMessage(message).setPositiveButton("Ok", listener).show();
    }
    @Override
    public void onBackPressed() {

        // When interstitialAd.isLoaded() is false the screen closes at once. Otherwise this method does
        // not finish the activity itself.
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        else
            finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The span covers the whole title, from 0 to its length, using the font at the given asset
        // path.
        SpannableString ss = new SpannableString("Location/ સ્થળો");
        ss.setSpan(new CustomFontSpan(this, "font/gujarati_vaani.ttf"), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(ss);
        initViews();
        Toast.makeText(context,"Click on Address to see tample on map.",Toast.LENGTH_SHORT).show();
        // Checked once, at creation. If the network is down, no request is made.
        if(NetworkUtils.isNetworkConnected(context))
            loadPlaces();
        else
            showNoInternetDialog(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // The coordinates stay strings as received. For example, "23.5" and "72.1" give
                // geo:0,0?q=23.5, 72.1, a search for that point. setPackage ties the intent to one
                // maps app, and when resolveActivity finds none the tap does nothing.
                latitude = places.get(position).getFour();
                longitude = places.get(position).getFive();
                Uri gmmIntentUri = Uri.parse("geo:0,0?q="+ latitude + ", "+longitude);
                Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                intent.setPackage("com.google.android.apps.maps");
                if(intent.resolveActivity(getPackageManager()) != null)
                    startActivity(intent);
            }
        });
    }
    @Override
    public void onDestroy()
    {
        // Both banner views are released before super.onDestroy.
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
            // The up arrow reuses onBackPressed, so it gets the same interstitial-or-finish
            // behaviour.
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

        // Banner ads pause with the activity and resume in onResume.
        super.onPause();
        if (adView != null)
            adView.pause();
        if (bannerAdView != null)
            bannerAdView.pause();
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
