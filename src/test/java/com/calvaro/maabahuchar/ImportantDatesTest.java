/*
 * Checks the important-dates screen: rows loaded from poonam-dates.json, the reminder icon colour
 * taken from FestivalDatabase, taps that set or dismiss a reminder alarm, and ReminderService's
 * notification. setUp writes three records dated 10 days ago, 10 days ahead and 40 days ahead. Row
 * 0 is therefore always in the past and rows 1 and 2 in the future. Through store the test shares
 * the app's database, so it can seed or inspect reminders directly. The screen is reopened with
 * the intent it starts for itself, to see the refreshed state.
 */
package com.calvaro.maabahuchar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvaro.maabahuchar.CommonFiles.ReminderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ImportantDatesTest {

    /**
     * Colour tag expected on the icon of a row whose date has a stored reminder.
     */
    private static final String SET = "#e67e22";
    private final Context app = RuntimeEnvironment.getApplication();
    private final FestivalDatabase store = new FestivalDatabase(app);
    /**
     * JUnit creates a new instance for each test, so these dates are computed relative to the
     * moment each test runs.
     */
    private final String past = day(-10), soon = day(10), later = day(40);

    /**
     * Formats today plus offset days as dd-MM-yyyy, the form used by the records and the database;
     * Calendar.add carries any overflow into the month and year.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    private static String record(String title, String date) {
        // %1$s reuses the title for the detail, and the next plain %s takes the second argument.
        // record("Soon", d) therefore yields title Soon, detail "Soon Poonam" and date d.
        return String.format("{\"title\":\"%s\",\"detail\":\"%1$s Poonam\",\"date\":\"%s\"}", title, date);
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.write("poonam-dates.json", "[" + record("Past", past) + "," + record("Soon", soon) + "," + record("Later", later) + "]");
    }

    private ImportantDates open(Intent intent) throws Exception {
        ImportantDates screen = Robolectric.buildActivity(ImportantDates.class, intent).setup().get();
        // Waits until all three rows are laid out, since row() reads list children by position.
        Backend.waitFor(() -> ((ListView) screen.findViewById(R.id.listview_dates)).getChildCount() == 3);
        return screen;
    }

    private static View row(ImportantDates screen, int position, int id) {
        return ((ListView) screen.findViewById(R.id.listview_dates)).getChildAt(position).findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void rowsShowTheDatesWithTheReminderColourWhereOneIsStored() throws Exception {
        store.addFestival("Soon", "Soon Poonam", soon);
        ImportantDates screen = open(null);
        // A dialog is shown while loading, and it must be gone once the rows arrive.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Soon(Soon Poonam)", text(row(screen, 1, R.id.lbldates)));
        assertEquals("Date: " + soon, text(row(screen, 1, R.id.lblpoonamdate)));
        for (int i = 0; i < 3; i++) {
            var icon = (ImageView) row(screen, i, R.id.imgdates);
            // Only row 1 carries SET. Every row's icon has some colour tag, and its colour filter
            // must be that colour in SRC_ATOP mode.
            assertEquals(i == 1, SET.equals(icon.getTag()));
            assertEquals(new PorterDuffColorFilter(Color.parseColor((String) icon.getTag()), PorterDuff.Mode.SRC_ATOP), icon.getColorFilter());
        }
    }

    @Test
    public void withoutNetworkTheErrorDialogShows() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.setupActivity(ImportantDates.class);
        assertEquals("Network Error", text(ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)));
    }

    @Test
    public void aTapSetsAFutureReminderRefusesAPastOneAndDismissesASetOne() throws Exception {
        var alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ImportantDates screen = open(null);
        // The past row must be refused with a toast, storing nothing, scheduling nothing and
        // leaving the screen open.
        row(screen, 0, R.id.imgdates).performClick();
        assertEquals("Alarm can not set on past date", ShadowToast.getTextOfLatestToast());
        assertNull(store.getFestival(past));
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(screen.isFinishing());

        row(screen, 1, R.id.imgdates).performClick();
        var stored = store.getFestival(soon);
        assertEquals("Soon", stored.getOne());
        assertEquals("Soon Poonam", stored.getTwo());
        var alarm = alarms.getNextScheduledAlarm();
        // Compared at second precision: the alarm must fire at 06:00 on the reminder's date.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy HH").parse(soon + " 06").getTime() / 1000, alarm.triggerAtTime / 1000);
        assertEquals(ReminderService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The screen restarts itself after storing; the intent is kept so the next open shows the
        // refreshed rows.
        Intent next = Backend.nextStarted(screen);
        assertTrue(screen.isFinishing());

        screen = open(next);
        assertEquals(SET, row(screen, 1, R.id.imgdates).getTag());
        // Tapping a row that already has a reminder dismisses it, removes it from the database and
        // reloads the screen.
        row(screen, 1, R.id.imgdates).performClick();
        assertEquals("Reminder Dismiss", ShadowToast.getTextOfLatestToast());
        assertNull(store.getFestival(soon));
        assertEquals(ImportantDates.class.getName(), Backend.nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theAlarmsServiceNotifiesTodaysReminderOnly() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no reminder stored for today, the service must post nothing.
        Robolectric.buildService(ReminderService.class).create().startCommand(0, 1);
        assertEquals(0, shadowOf(manager).size());
        // Once a reminder dated today exists, the service posts one notification carrying its
        // title and detail.
        store.addFestival("Today", "Today Poonam", day(0));
        Robolectric.buildService(ReminderService.class).create().startCommand(0, 1);
        var shown = shadowOf(manager).getAllNotifications().get(0).extras;
        assertEquals("Today", shown.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Today Poonam", shown.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
