/*
 * Drives the Dashboard2 screen and the Feedback form under Robolectric. The tests check that both
 * pagers fill from server data, and that tiles, drawer items and the options menu start the
 * expected intents. They also check that the feedback form posts its fields through Backend. Each
 * test calls Backend.start() first and uses Backend.waitFor to let asynchronous loads settle
 * before asserting. Started intents are taken from the shadow activity one at a time, so
 * assertions must follow the order of the clicks that caused them.
 */
package com.calvaro.maabahuchar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Prefix of a store details link; appending a package id gives the data string that the rate
     * item and the slider taps are expected to open.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Clicks the positive button of the most recent dialog, then idles the main looper so the work
     * the click posts runs before the next started activity is read.
     */
    private static void clickYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagersFillFromTheServerAndTilesOpenTheirScreens() throws Exception {
        Dashboard2 dashboard = Robolectric.setupActivity(Dashboard2.class);
        ViewPager slider = dashboard.findViewById(R.id.viewPager);
        ViewPager banners = dashboard.findViewById(R.id.vp_slider);
        // Waits for the slider to hold 2 pages and the banner pager 4, with at least one slider
        // page inflated, because getChildAt(0) below needs a laid-out child.
        Backend.waitFor(() -> slider.getAdapter().getCount() == 2 && banners.getAdapter() != null
                && banners.getAdapter().getCount() == 4 && slider.getChildCount() > 0);

        banners.setCurrentItem(2);
        // Moving to banner 2 must not rebuild the dot row: it still holds one dot per banner, 4 in
        // all.
        assertEquals(4, ((android.widget.LinearLayout) dashboard.findViewById(R.id.ll_dots)).getChildCount());

        // Tapping the first slider image asks for confirmation first; only after Yes is the store
        // link for the first app id started.
        slider.getChildAt(0).findViewById(R.id.imgpro).performClick();
        clickYes();
        assertEquals(STORE + "com.example.one", shadowOf(dashboard).getNextStartedActivity().getDataString());

        // tiles and screens are parallel arrays: a click on tiles[i] must start screens[i], so
        // both keep the same order and length.
        int[] tiles = { R.id.lay_music, R.id.lay_gallery, R.id.lay_location, R.id.lay_desc, R.id.lay_video, R.id.lay_about };
        Class<?>[] screens = { MusicList.class, ImageGallery.class, Location.class, Story.class, VideoPlayer.class, ImportantDates.class };
        for (int i = 0; i < tiles.length; i++) {
            dashboard.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void bannersWrapAfterTheLastAndTheTimersStopWithTheScreen() throws Exception {
        // The controller is kept so the lifecycle can later be driven through pause, stop and
        // destroy.
        ActivityController<Dashboard2> controller = Robolectric.buildActivity(Dashboard2.class).setup();
        Dashboard2 dashboard = controller.get();
        ViewPager banners = dashboard.findViewById(R.id.vp_slider);
        Backend.waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 4);
        // The pager and the activity's bannerIndex are both put on the last banner; once the timer
        // moves bannerIndex on, the pager must have wrapped to item 0.
        banners.setCurrentItem(3);
        dashboard.bannerIndex = 3;
        Backend.waitFor(() -> dashboard.bannerIndex != 3);
        assertEquals(0, banners.getCurrentItem());

        // Counts threads before teardown; destroying the screen is expected to end exactly two of
        // them.
        long timers = timerThreads();
        controller.pause().stop().destroy();
        Backend.waitFor(() -> timerThreads() == timers - 2);
    }

    /**
     * java.util.Timer names its threads "Timer-" plus a number, and threads from other sources can
     * match too, so the test compares a before-and-after difference rather than an absolute count.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    @Test
    public void drawerAndMenuRateOtherAppsShareAndFeedback() {
        Dashboard2 dashboard = Robolectric.setupActivity(Dashboard2.class);
        NavigationView navigation = dashboard.findViewById(R.id.nav_view);

        // performIdentifierAction with flag 0 runs the drawer item as if the user had selected it.
        navigation.getMenu().performIdentifierAction(R.id.rate, 0);
        assertEquals(STORE + "com.calvaro.maabahuchar", shadowOf(dashboard).getNextStartedActivity().getDataString());

        navigation.getMenu().performIdentifierAction(R.id.otherapps, 0);
        clickYes();
        assertTrue(shadowOf(dashboard).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/search?q="));

        // Share is reached through the options menu, not the drawer.
        shadowOf(dashboard).clickMenuItem(R.id.share_app);
        Intent share = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("text/plain", share.getType());
        // The share text may begin with any message but must end with the app's own store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE + "com.calvaro.maabahuchar"));

        navigation.getMenu().performIdentifierAction(R.id.feedback, 0);
        assertEquals(Feedback.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // Opening feedback also finishes the dashboard.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void feedbackRefusesAnEmptyFieldThenPostsTheFormAndReturns() throws Exception {
        Feedback feedback = Robolectric.setupActivity(Feedback.class);
        ((EditText) feedback.findViewById(R.id.txtname)).setText("Ravi");
        ((EditText) feedback.findViewById(R.id.txtemail)).setText("ravi@example.com");
        // The message field is still empty here, so send must be refused with a toast.
        feedback.findViewById(R.id.btnsend).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please fill"));

        ((EditText) feedback.findViewById(R.id.txtmessage)).setText("Jai Maa");
        feedback.findViewById(R.id.btnsend).performClick();
        // The form finishing is taken as the sign that the post completed, so only then is
        // feedback.txt read.
        Backend.waitFor(feedback::isFinishing);
        String received = Backend.read("feedback.txt");
        // Fields are matched in URL-encoded form: "@" becomes %40 and a space becomes +, as
        // application/x-www-form-urlencoded requires.
        for (String field : new String[] { "name=Ravi", "email=ravi%40example.com", "message=Jai+Maa" })
            assertTrue(received, received.contains(field));
        // After posting, the form returns to the dashboard.
        assertEquals(Dashboard2.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
    }
}
