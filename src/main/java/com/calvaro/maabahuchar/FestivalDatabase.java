/*
 * SQLite store of user reminders keyed by a dd-MM-yyyy date string. ImportantDates checks dates
 * against it for colouring, and ReminderService reads the current day's entry.
 */
package com.calvaro.maabahuchar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvaro.maabahuchar.records.PairText;

/**
 * The reminders that the user has set, one per date (dd-MM-yyyy).
 */
public class FestivalDatabase extends SQLiteOpenHelper {

    public FestivalDatabase(Context context) {
        super(context, "festival.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing makes date unique. addFestival on a date that already has a row adds a second
        // row, and deleteFestival removes every row with that date.
        db.execSQL("create table festival (title text, detail text, date text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addFestival(String title, String detail, String date) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("detail", detail);
        values.put("date", date);
        getWritableDatabase().insert("festival", null, values);
    }

    public void deleteFestival(String date) {
        getWritableDatabase().delete("festival", "date = ?", new String[] { date });
    }

    /**
     * The reminder for the date, with the title as one and the detail as two; null when none is set.
     */
    public PairText getFestival(String date) {
        // Dates match as exact text, so callers must pass the same zero-padded dd-MM-yyyy format;
        // for example 5-3-… would not match 05-03-….
        Cursor cursor = getReadableDatabase().rawQuery("select title, detail from festival where date = ?", new String[] { date });
        PairText festival = null;
        // Only the first matching row is read; any duplicates for the date are ignored.
        if (cursor.moveToFirst()) {
            festival = new PairText();
            festival.setOne(cursor.getString(0));
            festival.setTwo(cursor.getString(1));
        }
        // The cursor is closed before returning, so the caller gets a plain record with no open
        // resources.
        cursor.close();
        return festival;
    }
}
