/*
 * Pages through album images listed in a local database. The constructor reads the filename column
 * of every row in the album table into imageFiles once, and the pager callbacks build one
 * ImageView per page from that list. Because the page count is the list size at construction, rows
 * added later appear only in a new adapter.
 */
package com.calvaro.maabahuchar;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class AlbumPagerAdapter extends PagerAdapter {

    Context context;
    AlbumDatabase database;
    ArrayList<String> imageFiles;


    AlbumPagerAdapter(Context context) {
        imageFiles=new ArrayList<String>();
        this.context = context;
        this.database = new AlbumDatabase(context, "myalbum.db", null, 1);
        // A null cursor leaves imageFiles empty, so getCount returns 0 and the pager shows no
        // pages.
        Cursor cursor = this.database.runQuery("select * from album");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                this.imageFiles.add(cursor.getString(cursor.getColumnIndex("filename")));
            }
            cursor.close();
        }
    }

    @Override
    public int getCount() {
        return this.imageFiles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(this.context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageURI(Uri.parse(this.imageFiles.get(position)));
        ((ViewPager) container).addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The ImageView returned by instantiateItem is itself the page key, so a view matches only
        // the object created for it.
        return view == ((ImageView) object);
    }
}
