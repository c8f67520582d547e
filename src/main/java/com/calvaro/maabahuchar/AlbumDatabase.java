/*
 * SQLite store of the local paths of downloaded album images, one row per path. ImageGallery adds
 * rows and reads them back for its grid, and WallpaperReceiver reads them to choose a wallpaper.
 */
package com.calvaro.maabahuchar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The album: the path of each downloaded image, in table album, column filename.
 */
public class AlbumDatabase extends SQLiteOpenHelper {

    public AlbumDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is one text column and no key, so adding the same path twice stores two rows.
        db.execSQL("create table album (filename text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs the SQL as given, with no bound arguments; the caller must close the returned cursor.
     */
    public Cursor runQuery(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    public void addImage(String filename) {
        ContentValues values = new ContentValues();
        values.put("filename", filename);
        getWritableDatabase().insert("album", null, values);
    }
}
