/*
 * Shows the album's images in a swipeable pager and lets the user set the current one as wallpaper
 * or share it. onCreate reads every file path from the album table of a local database, builds the
 * pager and opens it at the position passed in the launching intent. It also measures the screen
 * and saves the size to preferences. The wallpaper dialog scales the current page's image to that
 * size and keeps the result in currentBitmap, which the share action later compresses. A
 * full-screen ad is loaded up front, and Back shows it if it is ready before the screen closes.
 */
package com.calvaro.maabahuchar;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AndroidImageSlider extends AppCompatActivity {
    /**
     * Opened in onCreate on "myalbum.db" at version 1 and used only to read the album rows into
     * imagePaths.
     */
    AlbumDatabase albumDb;
    /**
     * Holds the bitmap the wallpaper dialog last decoded and scaled; shareImage compresses
     * whatever this holds when it runs.
     */
    Bitmap currentBitmap;
    /**
     * Filled together with screenWidth by either getScreen method and used as the wallpaper target
     * size.
     */
    int screenHeight;
    int screenWidth;
    WallpaperManager wallpaperManager;
    ViewPager imagePager;
    private Button setWallpaperButton;
    private ImageView shareImageView;
    private Context appContext = this;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    /**
     * File paths in the order the album query returned them; a pager position is an index into
     * this list.
     */
    ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Writes currentBitmap to a private JPEG, then sends a text and image share through a chooser.
     * Any failure while writing is printed and the share still goes ahead.
     */
    private void shareImage(Context context)
    {
        Bitmap myBitmap=currentBitmap;
        String PackageName = context.getPackageName();
        FileOutputStream outputStream;
        try
        {
            // Quality 100 on the next line asks for the least lossy JPEG; the file name is fixed,
            // so each share overwrites the previous file.
            outputStream = context.openFileOutput("image-bahuchar-maa.jpg" , Context.MODE_WORLD_READABLE);
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "View all Bahuchar Maa Images! Download App Now\n"+"બહુચર માં ના વધારે ફોટા માટે અત્યારે જ બહુચર માં App Download કરો નીચેની Link પરથી\nhttps://play.google.com/store/apps/details?id="+PackageName);
        // The attached stream is the current page's own file, handed out as a content URI under
        // the app's FileProvider authority, not as a raw file path.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,"com.calvaro.maabahuchar.provider", new File(imagePaths.get(imagePager.getCurrentItem()))));
        shareIntent.setType("image/*");
        // These flags let the receiving app open the content URI without needing storage
        // permission of its own.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "send"));
    }

    /**
     * Updates both screenWidth and screenHeight and returns the width. Devices whose Display lacks
     * getSize throw NoSuchMethodError, so the older getWidth/getHeight calls fill the point
     * instead.
     */
    public int getScreenWidth() {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError ignore) { // Older device
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        screenWidth = size.x;
        screenHeight = size.y;
        return screenWidth;
    }

    /**
     * Same measurement as getScreenWidth, so calling either one refreshes both fields; this one
     * returns the height.
     */
    public int getScreenHeight() {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError ignore) { // Older device
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        screenWidth = size.x;
        screenHeight = size.y;
        return screenHeight;
    }

    /**
     * When an interstitial is ready, Back shows it and its closing finishes this activity; it only
     * finishes here when no ad is loaded.
     */
    @Override
    public void onBackPressed() {
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }
        else
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_sildeshow);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_full_banner));
        // Marks the emulator as a test device, so ads served there are test ads.
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitialAd.loadAd(adRequest);
        // Back shows a loaded interstitial in place of finish(), so closing it finishes the screen.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
        albumDb = new AlbumDatabase(appContext, "myalbum.db", null, 1);
        Cursor cursor = albumDb.runQuery("select * from album");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Assumes the table has a "filename" column; getColumnIndex returns -1 if it is
                // missing and getString would then fail.
                imagePaths.add(cursor.getString(cursor.getColumnIndex("filename")));
            }
            cursor.close();
        }

        // getExtras() must be non-null; if "imageid" is absent, getInt gives 0 and the pager opens
        // on the first image.
        int imageId = getIntent().getExtras().getInt("imageid");
        String FileName = getIntent().getExtras().getString("FileName");
        wallpaperManager = WallpaperManager.getInstance(this);
        setWallpaperButton = (Button) findViewById(R.id.btnsetwallpaper);
        shareImageView=(ImageView) findViewById(R.id.imgshare);
        imagePager = (ViewPager) findViewById(R.id.viewpager);

        AlbumPagerAdapter pagerAdapter = new AlbumPagerAdapter(AndroidImageSlider.this);
        imagePager.setAdapter(pagerAdapter);
        // The position is taken as an index into imagePaths, so the launcher must use the same row
        // order as the album query.
        imagePager.setCurrentItem(imageId);


        getScreenWidth();
        getScreenHeight();
        // Both fields are already set by the two calls above; the stored "height" and "width"
        // preferences hold the size in pixels.
        PrefsHelper.savePref(appContext, "height", screenHeight);
        PrefsHelper.savePref(appContext, "width", screenWidth);

        setWallpaperButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(appContext);
                alert.setTitle("Set wallpaper");
                final View dialogView = LayoutInflater.from(appContext).inflate(R.layout.wallpaper_dialog, null);
                alert.setView(dialogView);
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        CheckBox chkOne = (CheckBox) dialogView.findViewById(R.id.chkone);
                        CheckBox chkEvery = (CheckBox) dialogView.findViewById(R.id.chkevery);
                        try {
                            // The two boxes are independent: either one, both or neither may be
                            // acted on.
                            if (chkOne.isChecked()) {
                                currentBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + imagePaths.get(imagePager.getCurrentItem())));
                                // Stretches the image to exactly the screen size, ignoring its
                                // aspect ratio; for example, a 2000x2000 image on a 1080x1920
                                // screen becomes 1080x1920.
                                currentBitmap=Bitmap.createScaledBitmap(currentBitmap,screenWidth,screenHeight,true);
                                wallpaperManager.suggestDesiredDimensions(screenWidth,screenHeight);
                                wallpaperManager.setBitmap(currentBitmap);
                            }
                            if (chkEvery.isChecked()) {
                                // Runs only after any wallpaper change has succeeded, because an
                                // IOException above jumps past it.
                                new AlarmScheduler().scheduleDailyAlarm(appContext);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(AndroidImageSlider.this, "Unable to set the wallpaper", Toast.LENGTH_SHORT).show();
                            // Returning here keeps the success toast from also appearing.
                            return;
                        }
                        // Shown whenever no IOException occurred, including when neither box was
                        // ticked.
                        Toast.makeText(AndroidImageSlider.this, "Wallpaper Set Successfully ", Toast.LENGTH_SHORT).show();
                    }
                });

                alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert.create().show();
            }

        });
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage(appContext);
            }
        });
    }
}
