/*
 * Shows one story at a time in a ViewPager backed by StoryDetailsAdapter and the stories cached in
 * StoryDatabase, and can share the current story as plain text. initPager reads the id, title and
 * detail extras sent by Story and sets up the ads. It then opens the pager at the database
 * position of that id and replaces title and detail whenever another page is selected. shareStory
 * uses whichever story was set last. onCreate creates storyDb before initPager, which queries it.
 */
package com.calvaro.maabahuchar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.calvaro.maabahuchar.CommonFiles.CustomFontSpan;
import com.calvaro.maabahuchar.adapters.StoryDetailsAdapter;
import com.calvaro.maabahuchar.records.TripleText;

import java.util.List;

public class StoryDetails extends AppCompatActivity {

    ViewPager pager;
    String title,detail;
    /**
     * Parsed from the id extra; used both as the adapter argument and to find the starting page.
     */
    int storyId;
    private Context context=this;
    StoryDatabase storyDb;
    /**
     * Holds the result of the last page lookup; only its first element is read.
     */
    List<TripleText> visibleStories;

    private TextView adLabel;
    private AdView adView,bottomAdView;
    private AdRequest adRequest,bottomAdRequest;
    private InterstitialAd interstitialAd;

    private void initPager()
    {
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null)
        {
            // Story sends the id as a string, and parseInt throws if it is missing or not a
            // number.
            storyId=Integer.parseInt(bundle.getString("id"));
            title=bundle.getString("title");
            detail=bundle.getString("detail");
        }
        else{finish();}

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
        // Back shows a loaded interstitial in place of finish(), so closing it finishes the screen.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });

        pager=(ViewPager)findViewById(R.id.viewPagerKatha);
        pager.setAdapter(new StoryDetailsAdapter(context,String.valueOf(storyId)));

        // getStoryPosition maps the story id to its page index, so the pager opens on the tapped
        // story.
        pager.setCurrentItem(storyDb.getStoryPosition(storyId));
        Toast.makeText(context, "Scroll Left/Right to see Next/Previous Story",
                Toast.LENGTH_LONG).show();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages are 0-based, while getStories receives position + 1. For example,
                // selecting page 2 queries 3, and the first row returned becomes the story to
                // share.
                visibleStories = storyDb.getStories(position + 1);
                title = visibleStories.get(0).getTwo();
                detail = visibleStories.get(0).getThree();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void shareStory()
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Bahuchar Maa! Share Story...");

        String shortDetail=detail;
        // Example: a 620-character detail is shared as its first 500 characters plus "...", while
        // a detail of exactly 500 characters is sent whole.
        if(detail.length()>500)
            shortDetail=shortDetail.substring(0,500)+"...";
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n--------------------------------------------------------\n" + shortDetail+ "\n\nRead more story about Bahuchar Maa! Download App on playstore\n" +
                "બહુચર માં ની વધારે વાર્તા માટે બહુચર માં App નીચેની Link પરથી Download કરો\n" +
                "https://play.google.com/store/apps/details?id="+context.getPackageName());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The chooser asks the user to pick the receiving app each time.
        startActivity(Intent.createChooser(intent, "send"));
    }

    @Override
    public void onBackPressed() {
        // A loaded interstitial is shown first; its onAdClosed listener then finishes the screen.
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
        else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_katha);
        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString spannablestring = new SpannableString("Story/ \u0ab5\u0abe\u0ab0\u0acd\u0aa4\u0abe");
        spannablestring.setSpan(new CustomFontSpan(this, "font/gujarati_vaani.ttf"), 0,
                spannablestring.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        supportActionBar.setTitle(spannablestring);

        // The database must exist before initPager, which calls getStoryPosition and getStories on
        // it.
        storyDb=new StoryDatabase(this);
        initPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies menu_share, which onOptionsItemSelected routes to shareStory.
        getMenuInflater().inflate(R.menu.action_menu, menu);
        return super.onCreateOptionsMenu(menu);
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
        switch(menuItem.getItemId()) {
            case android.R.id.home:
                // Home goes through onBackPressed so it gets the same interstitial handling as
                // back.
                onBackPressed();
                return true;

            case R.id.menu_share:
                shareStory();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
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
