/*
 * Lists stories fetched from a web service and caches them in StoryDatabase so StoryDetails can
 * page through them. onCreate sets the title and calls initViews to build the views, ads and
 * database, then either starts loadStories or shows a network dialog that can only exit.
 * loadStories posts to the stories endpoint, fills both the stories list and the database from the
 * response, and binds the ListView. Tapping a row passes that story's id, title and detail to
 * StoryDetails. Leaving through back or home clears the cached stories, either at once or after a
 * loaded interstitial ad is closed.
 */
package com.calvaro.maabahuchar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.calvaro.maabahuchar.CommonFiles.NetworkUtils;
import com.calvaro.maabahuchar.adapters.StoryAdapter;
import com.calvaro.maabahuchar.records.TripleText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Story extends AppCompatActivity {

    private Context context;
    private ListView storyListView;
    private StoryAdapter storyAdapter;
    private ProgressDialog progressDialog;
    /**
     * Parsed rows in response order; their indices match the ListView positions the item click
     * handler reads.
     */
    private ArrayList<TripleText> stories;
    /**
     * Scratch holder for the row being parsed; each loop iteration assigns a new TripleText before
     * adding it.
     */
    private TripleText currentStory;
    StoryDatabase storyDb;
    private TextView adLabel;
    private AdView adView,bottomAdView;
    private AdRequest adRequest,bottomAdRequest;
    private InterstitialAd interstitialAd;

    private void initViews()
    {
        // context is set here, so initViews must run before anything that uses it, such as the
        // connectivity check in onCreate.
        context=this;
        storyListView=(ListView)findViewById(R.id.listview_story);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        stories=new ArrayList<TripleText>();
        storyDb=new StoryDatabase(this);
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
        // This local adRequest shadows the field, which keeps the top banner's request; the
        // interstitial request marks the emulator as a test device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitialAd.loadAd(adRequest);
        // Back shows a loaded interstitial in place of finish(), so closing it finishes the screen.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Clearing here matches the no-ad branch of onBackPressed, so both ways out leave
                // the cache empty.
                storyDb.clearStories();
                finish();
            }
        });
    }

    private void loadStories()
    {
        showProgress();
        String url=Constants.apiUrl+"storys.php?app_id=11";
        // Method 1 is POST in Volley's Request.Method, sent with the empty parameter map from
        // getParams.
        com.android.volley.toolbox.StringRequest request=new com.android.volley.toolbox.StringRequest(1,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try
                {
                    JSONArray array=new JSONArray(response);
                    // Element 0 is a status object. Only an error value of "0" makes the later
                    // elements story rows, read from index 1; for example, a four-element array
                    // yields three stories.
                    if(array.getJSONObject(0).getString("error").equals("0"))
                    {
                        // Clearing first keeps a repeated response from doubling the rows in the
                        // list.
                        stories.clear();
                        for (int a=1;a<array.length();a++) {
                            JSONObject resObj = array.getJSONObject(a);
                            currentStory = new TripleText();
                            currentStory.setOne(resObj.getString("id"));
                            currentStory.setTwo(resObj.getString("title"));
                            currentStory.setThree(resObj.getString("detail").trim());

                            // The database copy has HTML markup converted to plain text by
                            // Html.fromHtml, while the in-memory list keeps the raw title and
                            // detail.
                            storyDb.addStory(Integer.parseInt(resObj.getString("id")),
                            String.valueOf(Html.fromHtml(resObj.getString("title"))),
                            String.valueOf(Html.fromHtml(resObj.getString("detail").trim())));

                            stories.add(currentStory);
                        }
                    }
                }
                catch (JSONException e)
                {
                    // On a parse error, rows already added stay in the list and are still bound
                    // below.
                    e.printStackTrace();
                }
                // The adapter is bound on every HTTP response. A non-zero error status therefore
                // shows whatever stories already holds, which is empty on the first load.
                bindAdapter();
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

    private void bindAdapter()
    {
        // A new adapter is built for each load rather than refreshing the old one.
        storyAdapter=new StoryAdapter(context,stories);
        storyListView.setAdapter(storyAdapter);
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
            // The dialog is created once in initViews and dropped here after the first load ends.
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
                        Story.this.finish();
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
        // A loaded interstitial is shown instead of leaving; its onAdClosed listener from
        // initViews then clears the stories and finishes.
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
        else{
            storyDb.clearStories();
            finish();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString spannablestring = new SpannableString("Story/ \u0ab5\u0abe\u0ab0\u0acd\u0aa4\u0abe");
        // The span covers the whole title string and draws it with the font file named here.
        spannablestring.setSpan(new CustomFontSpan(this, "font/gujarati_vaani.ttf"), 0,
                spannablestring.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        supportActionBar.setTitle(spannablestring);
        // initViews must run before the network check because it sets context and creates the
        // progress dialog that loadStories shows.
        initViews();

        if(NetworkUtils.isNetworkConnected(context)){
            loadStories();
        }
        else
            showNetworkError(context);

        storyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in=new Intent(context,StoryDetails.class);
                // position indexes stories directly, relying on the adapter keeping list order.
                // The "" prefix makes each value a String, and a null becomes the text "null".
                in.putExtra("id",""+stories.get(position).getOne());
                in.putExtra("title",""+stories.get(position).getTwo());
                in.putExtra("detail",""+stories.get(position).getThree());
                startActivity(in);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            // Each banner is destroyed only if initViews created it.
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
                // Home goes through onBackPressed so it gets the same interstitial and cache
                // clearing as back.
                this.onBackPressed();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Banners pause with the activity and are resumed in onResume.
        if (this.adView != null) {
            this.adView.pause();
        }

        if (this.bottomAdView != null)
            this.bottomAdView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
        if (this.bottomAdView != null) {
            this.bottomAdView.resume();
        }
    }
}
