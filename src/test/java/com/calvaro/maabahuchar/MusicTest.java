/*
 * Covers the music list and player. The list asks for storage permission, shows titles loaded
 * through Backend and opens the player for a tapped song. The player downloads the song into
 * Garbo.mp3 behind a progress dialog, then plays, pauses, resumes and stops it. A
 * ShadowMediaPlayer create listener keeps the main-thread player in the field sound. open() clears
 * that field and waits on it, so each call sees a new player that is playing. setUp and tearDown
 * delete the saved song so each test starts without it.
 */
package com.calvaro.maabahuchar;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Order matters: it is compared element by element with the permissions the list requests.
     */
    static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    static final String URL = "http://www.appserver.example/files/garbo.mp3";
    /**
     * Where the player is expected to save the downloaded song.
     */
    final File song = new File("/sdcard/BahucharMaa/Garbo.mp3");

    @Before
    public void setUp() throws Exception {
        Backend.start();
        song.delete();
    }

    @After
    public void tearDown() {
        song.delete();
    }

    /**
     * Joins every row title with a trailing comma, or returns "" while there is no adapter; three
     * rows give "Aarti,Garbo,Stuti,".
     */
    static String titles(MusicList list) {
        ListView view = list.findViewById(R.id.listview_music);
        ListAdapter rows = view.getAdapter();
        String titles = "";
        for (int i = 0; rows != null && i < rows.getCount(); i++)
            titles += ((TextView) rows.getView(i, null, view).findViewById(R.id.lblmusictitle)).getText() + ",";
        return titles;
    }

    @Test
    public void listAsksForStorageThenShowsTitlesAndATapOpensThePlayer() throws Exception {
        MusicList asking = Robolectric.setupActivity(MusicList.class);
        // A first launch without permission must request both storage permissions with code 200
        // before any dialog appears.
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // new int[2] holds two zeros, and PERMISSION_GRANTED is 0, so both permissions read as
        // granted.
        asking.onRequestPermissionsResult(200, STORAGE, new int[2]);
        Backend.waitFor(() -> titles(asking).equals("Aarti,Garbo,Stuti,"));
        MusicList list = Robolectric.setupActivity(MusicList.class);
        // With permission already granted, a second launch requests nothing.
        assertNull(shadowOf(list).getLastRequestedPermission());
        Backend.waitFor(() -> titles(list).equals("Aarti,Garbo,Stuti,"));
        shadowOf((ListView) list.findViewById(R.id.listview_music)).performItemClick(1);
        Intent player = Backend.nextStarted(list);
        assertEquals(MusicPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("Garbo", player.getStringExtra("music_title"));
        assertEquals(URL, player.getStringExtra("music_url"));
    }

    /**
     * Set by the create listener; null until a player is created on the main thread.
     */
    MediaPlayer sound;

    MusicPlayer open() throws Exception {
        sound = null;
        MusicPlayer player = Robolectric.buildActivity(MusicPlayer.class, new Intent().putExtra("music_title", "Garbo").putExtra("music_url", URL)).setup().get();
        // Waits until a new main-thread player exists and is playing.
        Backend.waitFor(() -> sound != null && sound.isPlaying());
        return player;
    }

    @Test
    public void playerDownloadsThenPlaysPausesResumesAndBackStops() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Gives the saved song's path a 60000 ms duration so the shadow player can prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the app plays on the main thread, once the download task ends
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound = Looper.myLooper() == Looper.getMainLooper() ? player : sound);
        MusicPlayer player = open();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        // Once finished, the progress dialog is hidden at 100 with the size label the test
        // expects.
        assertEquals(100, dialog.getProgress());
        assertEquals("9.77 KB", shadowOf(dialog).getMessage().toString());
        assertArrayEquals(Files.readAllBytes(new File(Backend.DATA, "garbo.mp3").toPath()), Files.readAllBytes(song.toPath()));
        ImageView button = player.findViewById(R.id.imgplaystop);
        assertEquals(R.drawable.ic_pause_circle, shadowOf(button.getDrawable()).getCreatedFromResId());
        // Advances playback 5 seconds, so pausing captures a position past the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        button.performClick();
        assertFalse(sound.isPlaying());
        assertEquals(R.drawable.ic_play_circle1, shadowOf(button.getDrawable()).getCreatedFromResId());
        int at = sound.getCurrentPosition();
        button.performClick();
        assertTrue(sound.isPlaying());
        // Resuming must continue from the paused position, not restart.
        assertEquals(at, sound.getCurrentPosition());
        assertEquals(R.drawable.ic_pause_circle, shadowOf(button.getDrawable()).getCreatedFromResId());
        player.onBackPressed();
        assertFalse(sound.isPlaying());
        assertTrue(player.isFinishing());
        open(); // the song is saved now: it plays again
    }

    @Test
    public void playerWithoutASongFinishesAndPlaysNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Started with no song extras, the player must close its dialog and finish.
        MusicPlayer player = Robolectric.setupActivity(MusicPlayer.class);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        Backend.waitFor(() -> !dialog.isShowing());
        assertTrue(player.isFinishing());
    }
}
