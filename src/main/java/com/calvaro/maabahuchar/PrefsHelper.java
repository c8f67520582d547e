/*
 * Reads and writes int values in the app's default SharedPreferences. WallpaperReceiver keeps its
 * rotation index and the screen size here.
 */
package com.calvaro.maabahuchar;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whole numbers kept in the app's default preferences.
 */
public class PrefsHelper {

    public static void savePref(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getPref(Context context, String key) {
        // A key that was never written reads as 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }
}
