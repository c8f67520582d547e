package com.calvaro.maabahuchar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvaro.maabahuchar.records.TripleText;

import java.util.ArrayList;
import java.util.List;

/**
 * The stories that the list screen has loaded, in the server's order, which is the pager's order.
 */
public class StoryDatabase extends SQLiteOpenHelper {

    public StoryDatabase(Context context) {
        super(context, "story.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table story (id integer unique, title text, detail text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A story saved again replaces the old row and moves to the end of the order.
     */
    public void addStory(int id, String title, String detail) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("detail", detail);
        getWritableDatabase().insertWithOnConflict("story", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearStories() {
        getWritableDatabase().delete("story", null, null);
    }

    public int getStoryCount() {
        return getAllTitles().size();
    }

    public List<String> getAllTitles() {
        return getColumn("title");
    }

    public List<String> getAllDetails() {
        return getColumn("detail");
    }

    /**
     * The pager position of the story with this id; 0 when it isn't saved.
     */
    public int getStoryPosition(int id) {
        List<String> ids = getColumn("id");
        return Math.max(0, ids.indexOf(String.valueOf(id)));
    }

    /**
     * The story at this place in the pager's order, counted from 1, as a list of one (none past
     * the end).
     */
    public List<TripleText> getStories(int number) {
        List<TripleText> stories = new ArrayList<TripleText>();
        Cursor cursor = getReadableDatabase().rawQuery("select id, title, detail from story order by rowid limit 1 offset ?", new String[] { String.valueOf(number - 1) });
        while (cursor.moveToNext()) {
            TripleText story = new TripleText();
            story.setOne(cursor.getString(0));
            story.setTwo(cursor.getString(1));
            story.setThree(cursor.getString(2));
            stories.add(story);
        }
        cursor.close();
        return stories;
    }

    private List<String> getColumn(String column) {
        List<String> values = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query("story", new String[] { column }, null, null, null, null, "rowid");
        while (cursor.moveToNext())
            values.add(cursor.getString(0));
        cursor.close();
        return values;
    }
}
