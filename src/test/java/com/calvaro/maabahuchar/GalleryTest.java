/*
 * Exercises the image gallery, the full-screen slider it opens, wallpaper setting and the daily
 * wallpaper alarm under Robolectric. Tests edit images.json through Backend to control how many
 * images the grid lists. They then compare the files saved under DIR with Backend's copies. The
 * helpers build on each other: gallery waits for a given grid count; slider taps the second image
 * and builds the slider from the recorded intent; setWallpaper ticks a checkbox in the wallpaper
 * dialog and confirms. tearDown deletes the saved images so the next test starts with an empty
 * album.
 */
package com.calvaro.maabahuchar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Album folder where the gallery is expected to save images; the same paths travel between
     * screens as the FileName extra.
     */
    static final String DIR = "/sdcard/BahucharMaa/";
    /**
     * Order matters: it matches grid positions 0 to 2 and the order in which the daily alarm
     * cycles through wallpapers.
     */
    static final String[] IMAGES = { "red.png", "green.png", "blue.png" };
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        for (String name : IMAGES)
            new File(DIR + name).delete();
    }

    /**
     * Blocks on Backend.waitFor until the grid adapter holds exactly the given number of entries,
     * then returns the screen for further taps.
     */
    private ImageGallery gallery(int images) throws Exception {
        ImageGallery gallery = Robolectric.setupActivity(ImageGallery.class);
        GridView grid = gallery.findViewById(R.id.gridview_gallery);
        Backend.waitFor(() -> grid.getAdapter().getCount() == images);
        return gallery;
    }

    /** The slider as a tap on the gallery's second image opens it. */
    private AndroidImageSlider slider() throws Exception {
        ImageGallery gallery = gallery(3);
        shadowOf((GridView) gallery.findViewById(R.id.gridview_gallery)).performItemClick(1);
        // The slider is built from the very intent the gallery started, so it receives the imageid
        // and FileName extras of position 1.
        return Robolectric.buildActivity(AndroidImageSlider.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
    }

    /**
     * chkone sets the wallpaper at once and chkevery schedules the daily alarm; idling the main
     * looper lets the dialog's work finish before the wallpaper or alarm is inspected.
     */
    private void setWallpaper(AndroidImageSlider slider, int checkBox) {
        slider.findViewById(R.id.btnsetwallpaper).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(checkBox).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap wallpaper() {
        // Returns null while no system wallpaper has been set, which the daily test relies on.
        return shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    /** The wallpaper is the image stretched to the screen size that the slider saved (legacy graphics keep the source in the description). */
    private void assertWallpaper(String image) {
        Bitmap wallpaper = wallpaper();
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, wallpaper.getWidth());
        assertEquals(context.getResources().getDisplayMetrics().heightPixels, wallpaper.getHeight());
        assertTrue(shadowOf(wallpaper).getDescription().contains(DIR + image));
    }

    @Test
    public void galleryDownloadsWhatTheAlbumLacksAndATapOpensTheSliderThere() throws Exception {
        String all = Backend.read("images.json");
        // Keeps only the first JSON object. The substring ends one character past the first "},"
        // so the brace stays, and "]" closes the array. For example, "[{a},{b},{c}]" becomes
        // "[{a}]", so the gallery first sees one image.
        Backend.write("images.json", all.substring(0, all.indexOf("},") + 1) + "]");
        gallery(1);
        // Restores the full list, so the second opening must fetch the two images the album still
        // lacks.
        Backend.write("images.json", all);
        ImageGallery gallery = gallery(3);
        for (String name : IMAGES)
            assertArrayEquals(Files.readAllBytes(new File(Backend.DATA, name).toPath()), Files.readAllBytes(new File(DIR + name).toPath()));
        shadowOf((GridView) gallery.findViewById(R.id.gridview_gallery)).performItemClick(1);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(AndroidImageSlider.class.getName(), intent.getComponent().getClassName());
        // Position 1 must carry index 1 and the saved path of green.png.
        assertEquals(1, intent.getIntExtra("imageid", -1));
        assertEquals(DIR + "green.png", intent.getStringExtra("FileName"));
    }

    @Test
    public void noNetworkShowsTheErrorDialog() {
        // A null active network makes the screen see no connection before anything is loaded.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.setupActivity(ImageGallery.class);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Network Error", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void setWallpaperNowAndShareTheCurrentImage() throws Exception {
        AndroidImageSlider slider = slider();
        ViewPager pager = slider.findViewById(R.id.viewpager);
        // The slider opens on the tapped image, index 1.
        assertEquals(1, pager.getCurrentItem());
        setWallpaper(slider, R.id.chkone);
        assertWallpaper("green.png");
        // A one-time wallpaper must schedule no alarm.
        assertNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());

        pager.setCurrentItem(2);
        slider.findViewById(R.id.imgshare).performClick();
        // The started intent is a chooser; the actual send intent sits inside it under
        // EXTRA_INTENT.
        Intent send = shadowOf(slider).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared through a content URI under the app's provider authority, and
        // reading it must return the bytes of page 2's file.
        assertEquals("com.calvaro.maabahuchar.provider", uri.getAuthority());
        assertArrayEquals(Files.readAllBytes(new File(DIR + "blue.png").toPath()), context.getContentResolver().openInputStream(uri).readAllBytes());
        // The read-grant flag lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void everyDaySchedulesTheAlarmThatSetsTheNextImage() throws Exception {
        setWallpaper(slider(), R.id.chkevery);
        // Choosing every day sets no wallpaper right away.
        assertNull(wallpaper());
        ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The trigger must lie about a day ahead; the 60000 ms margin allows for time passing
        // between scheduling and this check.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + AlarmManager.INTERVAL_DAY - 60000);
        // Each firing of the alarm's PendingIntent sets the next image. The cycle starts at red,
        // not at the slider's page 1, and wraps back to red after blue.
        for (String image : new String[] { "red.png", "green.png", "blue.png", "red.png" }) {
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertWallpaper(image);
        }
    }
}
