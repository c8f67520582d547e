/*
 * Lists important dates from QuadText records: getOne is the title, getTwo is shown in parentheses
 * and used as the reminder message, getThree is a dd-MM-yyyy date, and getFour is a colour string
 * for the status icon. Tapping a row's icon either deletes the stored entry for that date or calls
 * setReminder, which stores the date in FestivalDatabase and schedules an alarm that starts
 * ReminderService at 06:00 that day. Both paths start ImportantDates again and finish the current
 * one, so the context must be an ImportantDates activity, and the list is rebuilt from fresh data
 * rather than refreshed in place.
 */
package com.calvaro.maabahuchar.adapters;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvaro.maabahuchar.CommonFiles.ReminderService;
import com.calvaro.maabahuchar.FestivalDatabase;
import com.calvaro.maabahuchar.ImportantDates;
import com.calvaro.maabahuchar.R;
import com.calvaro.maabahuchar.records.QuadText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ImportantDatesAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<QuadText> dates;
    private LayoutInflater inflater;
    /**
     * One FestivalDatabase per adapter; both the set and dismiss paths pass it the date string
     * from getThree.
     */
    private FestivalDatabase reminderStore;

    public ImportantDatesAdapter(Context context, ArrayList<QuadText> dates) {
        this.context = context;
        this.dates = dates;
        reminderStore = new FestivalDatabase(this.context);
    }

    private int position = 0;

    @Override
    public int getCount() {
        return dates.size();
    }

    /**
     * Expects day, month and year joined by hyphens, matching the dd-MM-yyyy pattern used to parse
     * it.
     */
    private void setReminder(String notificationDate, String message, String title) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = format.parse(notificationDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date now = new Date();
        // The parsed date is midnight at the start of that day, so choosing today is rejected as
        // past once the day has begun.
        if (now.after(date)) {
            Toast.makeText(context, "Alarm can not set on past date", Toast.LENGTH_LONG).show();
        } else {
            Calendar c = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
            // The day is the text before the first hyphen, the month the text between the first
            // and last hyphen, and the year the text after the last one.
            String day = "" + notificationDate.substring(0, notificationDate.indexOf("-"));
            String month = "" + notificationDate.substring(notificationDate.indexOf("-") + 1, notificationDate.lastIndexOf("-"));
            String year = "" + notificationDate.substring(notificationDate.lastIndexOf("-") + 1, notificationDate.length());
            // Delete runs before add with the same date string, the same key the dismiss path in
            // getView deletes by.
            reminderStore.deleteFestival(notificationDate);
            reminderStore.addFestival(title, message, notificationDate);
            c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            // Calendar months are zero-based, so a month of "03" becomes 2.
            c.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            c.set(Calendar.YEAR, Integer.parseInt(year));
            // The alarm time is 06:00:00 local time; MILLISECOND is not set, so it keeps the value
            // from getInstance.
            c.set(Calendar.HOUR_OF_DAY, 6);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            Toast.makeText(context, "Remnder is set, App will remained you on " + notificationDate, Toast.LENGTH_LONG).show();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long alarmStartTime = c.getTimeInMillis();
            Intent setIntent = new Intent(this.context, ReminderService.class);
            // With request code 0, flags 0 and the same intent, each call yields the same
            // PendingIntent, so each new alarm.set replaces the one scheduled before.
            PendingIntent pendingIntent = PendingIntent.getService(this.context, 0, setIntent, 0);
            // RTC does not wake the device, so the alarm is delivered the next time the device is
            // awake.
            alarmManager.set(AlarmManager.RTC, alarmStartTime, pendingIntent);
            Log.v("Selected Date # ", year + " year " + month + " month " + day + " day");
            // Starting ImportantDates again and finishing this one redraws the list with the new
            // status; the cast needs the context to be ImportantDates.
            context.startActivity(new Intent(context, ImportantDates.class));
            ((ImportantDates) context).finish();
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself, not the record.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches a row's three views so findViewById runs once per inflated row; the holder travels
     * with the row in its tag.
     */
    public class DateViewHolder {
        private TextView titleView;
        private TextView poonamDateView;
        private ImageView statusIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DateViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DateViewHolder();
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_dates, parent, false);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.lbldates);
            viewHolder.poonamDateView = (TextView) convertView.findViewById(R.id.lblpoonamdate);
            viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.imgdates);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (DateViewHolder) convertView.getTag();
        viewHolder.poonamDateView.setText("Date: " + dates.get(position).getThree());
        viewHolder.titleView.setText(dates.get(position).getOne() + "(" + dates.get(position).getTwo() + ")");
        Log.v("Poonam status " + position, " - " + dates.get(position).getFour());
        // The tag keeps this row's colour string so the click handler reads the state of the
        // record currently bound.
        viewHolder.statusIcon.setTag(dates.get(position).getFour());
        // getFour must be a string Color.parseColor accepts, such as "#e67e22".
        viewHolder.statusIcon.setColorFilter(Color.parseColor(dates.get(position).getFour()));
        // A new listener is attached on each bind so that the captured position and holder match
        // the record now shown.
        viewHolder.statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An icon tagged with this colour has a reminder set; tapping it dismisses the reminder
                if (viewHolder.statusIcon.getTag().equals("#e67e22")) {
                    // Deletes by the date string, the same key setReminder stores under.
                    reminderStore.deleteFestival(dates.get(position).getThree());
                    Toast.makeText(context, "Reminder Dismiss", Toast.LENGTH_LONG).show();
                    context.startActivity(new Intent(context, ImportantDates.class));
                    ((ImportantDates) context).finish();
                } else {
                    // Arguments go in the order date, message from getTwo, title from getOne,
                    // matching setReminder's parameters.
                    setReminder(dates.get(position).getThree(), dates.get(position).getTwo(), dates.get(position).getOne());
                }
            }
        });
        return convertView;
    }

}
