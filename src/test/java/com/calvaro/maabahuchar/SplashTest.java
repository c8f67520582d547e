/*
 * Tests the launch flow across the splash, forced-update and privacy policy screens. nextScreen
 * launches a fresh Splash and returns the class of the screen it starts next. Tests can therefore
 * chain several launches, each seeing the state left by the one before. appversion.txt, written or
 * deleted through Backend, drives the version check that runs before routing.
 */
package com.calvaro.maabahuchar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvaro.maabahuchar.CommonFiles.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private String nextScreen() throws Exception {
        // Backend.nextStarted gives the intent the splash started, from which only the target
        // class is kept.
        return Backend.nextStarted(Robolectric.setupActivity(Splash.class)).getComponent().getClassName();
    }

    @Test
    public void firstLaunchOpensPrivacyPolicyAndLaterOnesTheDashboard() throws Exception {
        // The first launch goes to the privacy policy; the second, run in the same test, goes
        // straight to the dashboard.
        assertEquals(PrivacyPolicy.class.getName(), nextScreen());
        assertEquals(Dashboard2.class.getName(), nextScreen());
    }

    @Test
    public void anotherVersionOnTheServerForcesTheUpdate() throws Exception {
        // A version the test treats as different from the installed one must send the user to the
        // forced-update screen.
        Backend.write("appversion.txt", "2.0");
        assertEquals(ForceAppUpdate.class.getName(), nextScreen());
    }

    @Test
    public void versionZeroOrAFailedRequestGoesOn() throws Exception {
        // Version "0.0" does not force an update. Deleting the file makes the request fail, and
        // routing still goes on.
        Backend.write("appversion.txt", "0.0");
        assertEquals(PrivacyPolicy.class.getName(), nextScreen());
        new File(Backend.DATA, "appversion.txt").delete();
        assertEquals(Dashboard2.class.getName(), nextScreen());
    }

    @Test
    public void noNetworkShowsTheErrorDialog() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = Robolectric.setupActivity(Splash.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Network Error", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // With no network the splash starts nothing and leaves the privacy_policy flag false.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("privacy_policy", false));
    }

    @Test
    public void forceAppUpdateOpensTheStorePage() {
        Activity update = Robolectric.setupActivity(ForceAppUpdate.class);
        update.findViewById(R.id.btnupdate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.calvaro.maabahuchar",
                shadowOf(update).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyPolicyShowsThePageOpensTheAppAndBackClearsTheFlag() {
        PrivacyPolicy policy = Robolectric.setupActivity(PrivacyPolicy.class);
        assertEquals(Constants.privacyPolicyUrl + "bahuchar_maa.html",
                shadowOf((WebView) policy.findViewById(R.id.privacypolicy)).getLastLoadedUrl());
        policy.findViewById(R.id.openapp).performClick();
        assertEquals(Dashboard2.class.getName(), shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(policy.isFinishing());

        // commit() writes synchronously, so the flag is true before the next screen opens; Back on
        // a fresh policy screen must reset it to false.
        PreferenceManager.getDefaultSharedPreferences(policy).edit().putBoolean("privacy_policy", true).commit();
        Robolectric.setupActivity(PrivacyPolicy.class).onBackPressed();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(policy).getBoolean("privacy_policy", true));
    }
}
