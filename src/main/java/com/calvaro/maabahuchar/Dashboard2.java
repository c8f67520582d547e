/*
 * Builds the home screen: a navigation drawer, six tiles that each open another screen, a banner
 * ad and two auto-advancing image pagers. Both pagers use the same flow. An empty list is created,
 * a network JSON request fills it, and the response handler then puts a new adapter over the
 * filled list on that pager. A Timer thread wakes at a fixed interval and posts a Runnable to a
 * Handler made on the main thread, so page changes happen on the UI thread. The top slider keeps
 * its position in static fields. The banner pager uses the instance field bannerIndex and redraws
 * dot indicators on every page change. onDestroy cancels both timers.
 */
package com.calvaro.maabahuchar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calvaro.maabahuchar.CommonFiles.AppController;
import com.calvaro.maabahuchar.CommonFiles.Constants;
import com.calvaro.maabahuchar.CommonFiles.CustomFontSpan;
import com.calvaro.maabahuchar.CommonFiles.PrefsStore;
import com.calvaro.maabahuchar.adapters.ImageSliderAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard2 extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so the next slide index survives a new instance of this activity in the same
     * process.
     */
    private static int currentSlide = 0;
    private static int previousSlide = 0;
    private AdView adView;
    String packageName;
    ImageSliderAdapter bannerAdapter;
    private ViewPager sliderPager;
    private ImageSliderAdapter sliderAdapter;
    private TextView musicLabel, storyLabel, galleryLabel, videoLabel, locationLabel, aboutLabel;
    private LinearLayout musicLayout, storyLayout, videoLayout, locationLayout, aboutLayout, galleryLayout;
    private Context appContext = this;
    /**
     * Created empty in onCreate and appended to by loadSlider's response handler; the slider
     * adapter and startSlider's wrap check both read them.
     */
    private ArrayList<String> sliderImages, sliderUrls;
    private Timer slideTimer, bannerTimer;
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;
    private int pageIndex = 0;
    private ViewPager bannerPager;
    private LinearLayout dotsLayout;
    /**
     * Filled by loadBanners; showDots and the banner timer use their size, so both are created in
     * onCreate before either request is sent.
     */
    private ArrayList<String> bannerImages, bannerUrls;
    private TextView[] dotViews;

    /**
     * Rebuilds one bullet TextView per banner image and then colours the selected one white. With
     * no banner images it adds nothing, and the length check skips the highlight. currentPosition
     * must be below the banner count.
     */
    private void showDots(int currentPosition){
        dotViews=new TextView[bannerImages.size()];
        dotsLayout.removeAllViews();
        for (int i=0;i<dotViews.length;i++){
            dotViews[i]=new TextView(this);
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(35);
            dotViews[i].setTextColor(Color.parseColor("#000000"));
            dotsLayout.addView(dotViews[i]);
        }
        if(dotViews.length>0){
            dotViews[currentPosition].setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Each of the six tiles starts its own activity and leaves this one open underneath.
     */
    private void setClickListeners() {
        musicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(appContext, MusicList.class));
            }
        });
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(appContext, ImageGallery.class));
            }
        });
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(appContext, Location.class));
            }
        });
        storyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(appContext, Story.class));
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(appContext, VideoPlayer.class));
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(appContext, ImportantDates.class));
            }
        });
    }

    /**
     * Binds the tiles, labels and banner ad view, then starts loading the banner ad with a plain
     * request. It must run after setContentView, since every lookup here needs that layout.
     */
    private void initViews() {
        galleryLayout = (LinearLayout) findViewById(R.id.lay_gallery);
        storyLayout = (LinearLayout) findViewById(R.id.lay_desc);
        videoLayout = (LinearLayout) findViewById(R.id.lay_video);
        musicLayout = (LinearLayout) findViewById(R.id.lay_music);
        locationLayout = (LinearLayout) findViewById(R.id.lay_location);
        aboutLayout = (LinearLayout) findViewById(R.id.lay_about);
        aboutLabel = (TextView) findViewById(R.id.lblabout);
        galleryLabel = (TextView) findViewById(R.id.lblgallery);
        videoLabel = (TextView) findViewById(R.id.lblvideo);
        locationLabel = (TextView) findViewById(R.id.lbllocation);
        musicLabel = (TextView) findViewById(R.id.lblmusic);
        storyLabel = (TextView) findViewById(R.id.lbldesc);
        adView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Each label gets the typeface that Constants.loadFont returns, one call per label.
        musicLabel.setTypeface(Constants.loadFont(appContext));
        storyLabel.setTypeface(Constants.loadFont(appContext));
        aboutLabel.setTypeface(Constants.loadFont(appContext));
        videoLabel.setTypeface(Constants.loadFont(appContext));
        locationLabel.setTypeface(Constants.loadFont(appContext));
        galleryLabel.setTypeface(Constants.loadFont(appContext));
        interstitialAd = new InterstitialAd(appContext);
        interstitialAd.setAdUnitId(appContext.getString(R.string.ad_full_banner));
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
    }

    /**
     * Requests the banner list from the API and appends each item's "image" and "url" to the
     * banner lists. A new adapter over those lists is then set on bannerPager.
     */
    private void loadBanners(){
        String jsonActUrl = Constants.apiUrl+"playstore-apps.php"+"?id="+"4";
        JsonArrayRequest jsonArrReq = new JsonArrayRequest(jsonActUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                try {
                    // If an element lacks a key, JSONException ends the loop early; items already
                    // added stay and are still shown.
                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        bannerImages.add(obj.getString("image"));
                        bannerUrls.add(obj.getString("url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Replacing the adapter makes the pager pick up the filled lists; the old empty
                // pager showed nothing.
                bannerAdapter=new ImageSliderAdapter(appContext, bannerImages, bannerUrls);
                bannerPager.setAdapter(bannerAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // Volley policy: 10000 ms initial timeout, up to 5 retries, backoff multiplier 1.0, so
        // every attempt waits the same 10 s.
        jsonArrReq.setRetryPolicy(new DefaultRetryPolicy(10000, 5, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonArrReq, "test");
    }

    /**
     * Advances the top slider. The first step comes after 3 s and later steps follow every 4 s.
     */
    private void startSlider(){
        final Handler handler = new Handler();
        final Runnable slideRunnable = new Runnable() {
            @Override
            public void run() {
                // Wraps to the start after the last slide. With 3 images the shown indices run 0,
                // 1, 2, then 3 resets to 0. With none, it shows 0 every tick.
                if(currentSlide >= sliderImages.size()){
                    currentSlide = 0;
                }
                previousSlide = currentSlide;
                // Post-increment shows currentSlide and then moves it on, so the next tick shows
                // the following slide.
                sliderPager.setCurrentItem(currentSlide++, true);
            }
        };
        slideTimer = new Timer();
        slideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread; posting to the Handler made in
                // startSlider on the main thread keeps the ViewPager call on the UI thread.
                handler.post(slideRunnable);
            }
        }, 3000, 4000);
    }

    /**
     * Same flow as loadBanners but fills sliderImages and sliderUrls and sets a fresh adapter on
     * sliderPager.
     */
    private void loadSlider(){
        String jsonActUrl= Constants.apiUrl+"playstore-apps.php"+"?id="+"5";
        JsonArrayRequest jsonArrReq=new JsonArrayRequest(jsonActUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                try {
                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        sliderImages.add(obj.getString("image"));
                        sliderUrls.add(obj.getString("url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sliderAdapter=new ImageSliderAdapter(appContext, sliderImages, sliderUrls);
                sliderPager.setAdapter(sliderAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        jsonArrReq.setRetryPolicy(new DefaultRetryPolicy(10000, 5, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonArrReq, "test");
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Feedback opens its own screen and finishes this one, so Back from there does not return
        // here.
        if (id == R.id.feedback) {
            appContext.startActivity(new Intent(appContext, Feedback.class));
            finish();


        } else if (id == R.id.rate) {
            Toast.makeText(appContext, "Kindly Give 5 star Rating and review", Toast.LENGTH_LONG).show();
            // Opens the app's store page. If no app can handle the link, the exception is caught
            // and a toast is shown.
            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri
                                .parse("https://play.google.com/store/apps/details?id="
                                        + packageName)));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...",
                        Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else if (id == R.id.otherapps) {
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
            builder.setTitle("Advertisement Notice");
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button acts; "No" goes through the same listener and falls
                    // through the switch, which just dismisses the dialog.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            appContext.startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/search?q=pub:Sample Studio")));
                            break;
                    }
                }
            };
            // setCancelable(false) means the dialog closes only through Yes or No.
            builder.setMessage("Do you want to see our other apps?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).setCancelable(false).show();
        }
        // Runs for every item, including those that finished the activity or opened a dialog; the
        // method always reports the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        SpannableString s = new SpannableString("બહુચર માં");
        // Puts a custom font on the whole title string through a span, because the ActionBar title
        // has no typeface setter.
        s.setSpan(new CustomFontSpan(this, "font/gujarati_vaani.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ab.setTitle(s);
        initViews();

        PrefsStore prefsStore=new PrefsStore("AndroidLearning", appContext);
        long defaultTime=60000;

        long counttime=defaultTime;

        // Writes the fixed 60000 under "counttime" on every creation, so any earlier value for
        // that key is replaced.
        prefsStore.putLong("counttime", counttime);
        packageName = getPackageName();
        bannerPager=(ViewPager)findViewById(R.id.vp_slider);
        dotsLayout=(LinearLayout)findViewById(R.id.ll_dots);
        // Must exist before loadBanners and showDots(0) below, which read these lists.
        bannerImages=new ArrayList<>();
        bannerUrls=new ArrayList<>();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer with the toolbar's home icon; syncState makes the icon match
        // the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        setClickListeners();
        packageName = getPackageName();
        sliderPager = (ViewPager) findViewById(R.id.viewPager);
        sliderImages=new ArrayList<>();
        sliderUrls=new ArrayList<>();
        // Starts with an empty adapter so the pager and indicator have one to bind to before
        // loadSlider replaces it.
        sliderAdapter=new ImageSliderAdapter(appContext, sliderImages, sliderUrls);
        sliderPager.setAdapter(sliderAdapter);
        CircleIndicator ci = (CircleIndicator)findViewById(R.id.indicator);
        ci.setViewPager(sliderPager);
        // The slider timer starts before any data arrives; until then each tick wraps to index 0
        // on an empty pager.
        startSlider();
        loadSlider();
        loadBanners();
        // Every selected page, whether swiped or set by the timer, rebuilds the dots with that
        // page highlighted.
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // At this point the banner list is still empty, so no dots are drawn until the first page
        // change after data loads.
        showDots(0);
        final Handler handler = new Handler();
        final Runnable slideRunnable = new Runnable() {
            @Override
            public void run() {
                // Resets after the last banner. With 3 banners the index runs 1, 2, 0, 1... Since
                // size - 1 is -1 for an empty list, it stays at 0.
                if(bannerIndex>=bannerImages.size()-1)
                    bannerIndex=0;
                else
                    bannerIndex++;
                bannerPager.setCurrentItem(bannerIndex,true);
            }
        };
        bannerTimer = new Timer();
        // Banners advance every 3 s, starting 3 s after creation, and are posted to the UI thread
        // as in startSlider.
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(slideRunnable);
            }
        }, 3000, 3000);
    }
    /**
     * Index of the banner page the timer last selected; it is an instance field, unlike the
     * slider's static index.
     */
    int bannerIndex=0;
    @Override
    protected void onDestroy() {
        // Cancelling both timers stops further page changes from being posted to views of a
        // finished activity.
        slideTimer.cancel();
        bannerTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // Sends the promotional text straight to any ACTION_SEND handler, with no chooser.
            case R.id.share_app: {
                String shareBody = "Hey Bahuchar Maa Follower,\nCheck out new Bahuchar Maa App on Playstore\n- Bahuchar Maa Video\n- Bahuchar Maa Music\n- Bahuchar Maa Story\n- " +
                        "Bahuchar Maa Temple Location\n- Bahuchar Maa Images\n- Bahuchar Maa Ringtones\n- Poonam dates list and set reminder on specific poonam date\n- " +
                        "PlayStore પર બહુચર માંની નવી Application ઉપલબ્ધ છે \nજેમાં બહુચર માં ના વિડિયો ,બહુચર માં ના ગીત ,બહુચર માં નીં રિંગટોન, બહુચર માં ની વાર્તા ,બહુચર માં ના મંદિર ,\n" +
                        "બહુચર માં ના ફોટા તથા પૂનમ (પૂર્ણિમા) ની યાદી છે. \nતો શેની જુવો છો રાહ, Link પર ક્લિક કરી ડાઉનલોડ કરો\nhttps://play.google.com/store/apps/details?id="+this.appContext.getPackageName();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            }
            // After sharing, control falls to the superclass call below instead of returning true
            // here.
            break;
            case android.R.id.home:
                // The toolbar's home button acts like Back, so it closes the drawer if open and
                // otherwise leaves the screen.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
