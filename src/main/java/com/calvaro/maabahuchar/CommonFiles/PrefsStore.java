/*
 * Wraps one private SharedPreferences file, chosen by name, for writing long values.
 */
package com.calvaro.maabahuchar.CommonFiles;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences store.
 */
public class PrefsStore {

    private final SharedPreferences preferences;

    public PrefsStore(String name, Context context) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putLong(String key, long value) {
        // apply returns at once and writes to disk in the background; reads in this process
        // already see the new value.
        preferences.edit().putLong(key, value).apply();
    }
}
