/*
 * Each start looks up the reminder that FestivalDatabase holds under today's date, posts it as a
 * notification if one exists, and then stops the service. The lookup key must match the dd-MM-yyyy
 * text the reminders were saved with.
 */
package com.calvaro.maabahuchar.CommonFiles;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.calvaro.maabahuchar.FestivalDatabase;
import com.calvaro.maabahuchar.records.PairText;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Started by the reminder alarm at 06:00: notifies the reminder stored for that day, if any.
 */
public class ReminderService extends Service {

    private static final String CHANNEL_ID = "reminders";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Uses the default time zone and zero-padded fields, so day 5 of month 3 becomes 05-03
        // followed by the four-digit year.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        PairText festival = new FestivalDatabase(this).getFestival(today);
        if (festival != null) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from API 26. Creating a channel whose id already
            // exists keeps the user's settings for it, so this can run on every start.
            if (Build.VERSION.SDK_INT >= 26)
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle(festival.getOne())
                    .setContentText(festival.getTwo())
                    .setAutoCancel(true);
            // The date string's hash is the id, so a second start on the same day replaces that
            // day's notification instead of adding another.
            manager.notify(today.hashCode(), builder.build());
        }
        stopSelf(startId);
        // The system will not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
