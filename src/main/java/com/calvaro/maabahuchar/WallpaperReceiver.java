/*
 * Each broadcast loads the album paths from myalbum.db and picks one with a rotating index kept in
 * default preferences. It scales that image to the saved width and height and sets it as the
 * wallpaper. The index advances only when setting the wallpaper succeeds.
 */
package com.calvaro.maabahuchar;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The daily alarm's receiver: sets the next album image as wallpaper, scaled to the screen size
 * that the image slider saved.
 */
public class WallpaperReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<String> imagePaths = new ArrayList<String>();
        Cursor cursor = new AlbumDatabase(context, "myalbum.db", null, 1).runQuery("select * from album");
        while (cursor.moveToNext())
            imagePaths.add(cursor.getString(cursor.getColumnIndex("filename")));
        cursor.close();
        // With an empty album there is nothing to set, and the stored index stays as it is.
        if (imagePaths.isEmpty())
            return;
        // The modulo keeps a stored index in range after the album changes size. For example, a
        // saved 7 with 5 images picks index 2, and 3 is stored next.
        int index = PrefsHelper.getPref(context, "wallpaper_index") % imagePaths.size();
        Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(index));
        // Each size reads 0 if it was never saved.
        int width = PrefsHelper.getPref(context, "width");
        int height = PrefsHelper.getPref(context, "height");
        try {
            WallpaperManager.getInstance(context).setBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
            // Stores the next index only after a successful set; an IOException leaves it
            // unchanged, so the same image is tried on the next run.
            PrefsHelper.savePref(context, "wallpaper_index", index + 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
