/*
 * Downloads one song to local storage and plays it, with a single button that cycles through play,
 * pause and resume. onCreate binds views and ads, and initViews reads the title and URL extras.
 * Once storage permissions are held, startDownload runs DownloadTask in the background. The task
 * saves the file at the storage path plus title plus .mp3 and posts percent progress to a
 * horizontal dialog. Its onPostExecute leads to onDownloadComplete and then startPlayback. The
 * title, local path, output stream, byte count and size format are fields shared by the activity
 * and the inner task.
 */
package com.calvaro.maabahuchar;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calvaro.maabahuchar.CommonFiles.CustomFontSpan;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class MusicPlayer extends android.support.v7.app.AppCompatActivity {

    /**
     * A horizontal dialog with max 100, so progress values are percentages. hideProgress drops it
     * after the download.
     */
    private ProgressDialog progressDialog;
    private TextView adLabel;
    private TextView titleView;
    private ImageView playButton;
    private MediaPlayer mediaPlayer;
    private Context context = this;
    /**
     * Remote song URL from the music_url extra; it stays empty until initViews reads it.
     */
    private String url = "";
    /**
     * Path of the saved song, built the same way as the task's target file, so playback opens the
     * file that was written.
     */
    private String localPath = "";
    /**
     * Position in milliseconds, stored on pause and sought back to on resume.
     */
    private int pausePosition;
    private AdView adView;
    private AdRequest adRequest;
    private AdView bannerAdView;
    private AdRequest bannerAdRequest;
    private InterstitialAd interstitialAd;


    /**
     * The button is disabled first, so no click can reach startPlayback before the file exists;
     * onDownloadComplete turns it back on.
     */
    private void startDownload() {
        showProgress();
        playButton.setEnabled(false);
        String downloadUrl = url;
        new DownloadTask().execute(downloadUrl);
    }

    /**
     * Runs on the main thread from onPostExecute after a success, an existing file or any failure
     * alike.
     */
    private void onDownloadComplete() {
        hideProgress();
        playButton.setEnabled(true);
        startPlayback();
    }

    /**
     * The tag PLAY marks that sound is playing, and the click handler keys on it.
     * MediaPlayer.create returns an already prepared player, so start can follow at once; it
     * returns null when the saved file can't be played, and the button then stays at STOP.
     */
    private void startPlayback() {
        // A player left from an earlier start is released before a new one is created.
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(context, Uri.parse(localPath));
        if (mediaPlayer == null)
            return;
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
        playButton.setTag("PLAY");
        mediaPlayer.start();
    }
    private void initViews() {

        // Rounds toward zero, so 2047 bytes (1.999 KB) shows as 1.99 rather than 2.
        sizeFormat.setRoundingMode(RoundingMode.DOWN);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading file, Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        titleView = (TextView) findViewById(R.id.lblmustitle);
        playButton = (ImageView) findViewById(R.id.imgplaystop);
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle1));
        playButton.setTag("STOP");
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
        // localPath is fixed here, before any download starts. Without extras there is nothing to
        // fetch, so finish is called.
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            title = extras.getString("music_title");
            titleView.setText(title);
            url = extras.getString("music_url");
            localPath = context.getResources().getString(R.string.storagepath) + title+".mp3";
        } else {
            finish();
        }
    }
    private void showProgress() {
        // Does nothing if the dialog is already showing.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }
    private void hideProgress() {
        // Dismisses once and nulls the field, so later calls do nothing.
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    @Override
    public void onBackPressed() {
        // When the ad is shown, playback is not stopped here. It goes on until onAdClosed finishes
        // the screen and onDestroy stops it.
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        else {
            if (mediaPlayer != null && mediaPlayer.isPlaying())
                mediaPlayer.stop();
            finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString ss = new SpannableString("Music/ સંગીત");
        ss.setSpan(new CustomFontSpan(this, "font/gujarati_vaani.ttf"), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(ss);
        initViews();
        // Below API 23, permissions are granted at install time, so the download starts at once.
        // Otherwise it waits for both grants, requested with code 200.
        if (android.os.Build.VERSION.SDK_INT>=23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else {
                requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
            }
        }
        else
            startDownload();
        playButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view) {
                // The tag drives a cycle. STOP starts playback from the saved file and sets PLAY.
                // PLAY pauses, stores the position and sets PAUSE. PAUSE seeks back and sets PLAY
                // again.
                if (playButton.getTag().equals("STOP")) {
                    startPlayback();
                }
                else if (playButton.getTag().equals("PLAY")) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle1));
                    playButton.setTag("PAUSE");
                    if (mediaPlayer!= null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        // Stored only when the player is really playing, so a PLAY tag over a
                        // finished track keeps the earlier position.
                        pausePosition = mediaPlayer.getCurrentPosition();
                    }
                }
                else if (playButton.getTag().equals("PAUSE")) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
                    playButton.setTag("PLAY");
                    // Seeking to the stored position before start resumes where the pause
                    // happened, for example at 61000 ms.
                    mediaPlayer.seekTo(pausePosition);
                    mediaPlayer.start();
                }
                else {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle1));
                    playButton.setTag("STOP");
                    mediaPlayer.stop();
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        // Stops the player before releasing it. The field is still null if playback never started.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.stop();
        if (mediaPlayer != null)
            mediaPlayer.release();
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
            // The up arrow shares onBackPressed's ad-or-finish path.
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
                && grantResults[1] == PackageManager.PERMISSION_GRANTED)
        {
            startDownload();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onResume(){

        super.onResume();
        if (adView != null)
            adView.resume();
        if (bannerAdView != null)
            bannerAdView.resume();
    }

    /**
     * Read from the extras in initViews; the task uses it for the file name.
     */
    String title;
    /**
     * Kept as a field so the catch block in the task can close it.
     */
    OutputStream fileOutput = null;

    /**
     * Running count of bytes written, which updateProgress reads on the main thread for the KB
     * message.
     */
    long downloadedBytes = 0;
    DecimalFormat sizeFormat = new DecimalFormat("##.##");

    /**
     * Takes the URL as its one argument, reports progress as percent strings, and always yields
     * null.
     */
    class DownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... downloadUrl) {

            try {

                // Connects once to read the content length, then opens a second stream from the
                // same URL for the body.
                URL url = new URL(downloadUrl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                int downloadSize = connection.getContentLength();
                String storagePath = context.getResources().getString(R.string.storagepath);
                File fileDirectory = new File(storagePath);
                fileDirectory.mkdirs();
                File targetFile = new File(storagePath + title +".mp3");
                // A title that resolves outside the storage directory, such as one containing ../,
                // makes the task return before any stream is opened or file written.
                if (!targetFile.getCanonicalPath().startsWith(fileDirectory.getCanonicalPath() + File.separator)) {
                    return null;
                }
                InputStream fileInput = new BufferedInputStream(url.openStream());
                // An existing file is kept as it is and not downloaded again. onPostExecute still
                // runs, so that file is played.
                if (targetFile.exists()) {
                    fileInput.close();
                    return null;
                }
                else {
                    fileOutput = new FileOutputStream(targetFile);
                }
                // Reads in chunks of 1024 bytes; read returns -1 at the end of the stream.
                byte[] data = new byte[1024];
                int count;
                while ((count = fileInput.read(data)) != -1) {

                    downloadedBytes = downloadedBytes + count;
                    // Uses long arithmetic so the product cannot overflow int. For example, 512000
                    // of 1024000 bytes gives "50". An unknown or zero length shows 0.
                    publishProgress(""+(downloadSize > 0 ? (downloadedBytes * 100) / downloadSize : 0));
                    fileOutput.write(data, 0, count);
                }
                fileOutput.flush();
                fileOutput.close();
                fileInput.close();
            } catch (Exception e) {
                // A failed download leaves no partial file behind to be played.
                try {
                    if (fileOutput != null) {
                        fileOutput.close();
                        new File(localPath).delete();
                    }
                } catch (Exception ignored) { }
            }

            // Any failure is swallowed and null is returned. onPostExecute still runs, which
            // closes the dialog and re-enables the button; with no file saved nothing plays.
            return null;
        }
        /**
         * Not an AsyncTask hook: onPostExecute calls it on the main thread.
         */
        protected void onFinished(String result) {

            super.onPostExecute(result);
            onDownloadComplete();
        }

        /**
         * Called from onProgressUpdate on the main thread, so it may touch the dialog. For
         * example, 1536 bytes read shows as 1.5 KB.
         */
        protected void updateProgress(String... progress) {

            // The percent string comes from doInBackground as a whole number, so parseInt accepts
            // it.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
            progressDialog.setMessage(sizeFormat.format(downloadedBytes/1024f) + " KB");
        }


        @Override
        protected void onProgressUpdate(String... objects) {
            updateProgress(objects);
        }

        @Override
        protected void onPostExecute(String object) {
            onFinished(object);
    }
    }
}
