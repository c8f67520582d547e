/*
 * Arms a repeating wall-clock alarm that broadcasts to WallpaperReceiver once a day, starting one
 * day after the call.
 */
package com.calvaro.maabahuchar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules the daily wallpaper change, which WallpaperReceiver carries out.
 */
public class AlarmScheduler {

    public void scheduleDailyAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and flags 0 give the same PendingIntent on every call, so scheduling
        // again replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, WallpaperReceiver.class), 0);
        // RTC does not wake a sleeping device. Nothing fires on the day of scheduling, because the
        // first trigger is a full day from now.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
