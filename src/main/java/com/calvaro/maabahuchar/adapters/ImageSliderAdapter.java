/*
 * Feeds a ViewPager with one page per image path, each drawn by Glide into the image view of
 * row_slider. The page count comes from imagePaths, and links is read at the same index when the
 * user taps an image and confirms a dialog, so links needs at least as many entries as imagePaths.
 * The adapter adds and removes each page view itself, and that view is also the key object the
 * pager checks in isViewFromObject.
 */
package com.calvaro.maabahuchar.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.calvaro.maabahuchar.R;

import java.util.ArrayList;

public class ImageSliderAdapter extends PagerAdapter {
    Context context;
    /**
     * Parallel to links: index i of each list belongs to page i.
     */
    ArrayList<String> imagePaths;
    ArrayList<String> links;

    public ImageSliderAdapter(Context context, ArrayList<String> imagePaths, ArrayList<String> links) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.links = links;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The context must be an Activity because it is cast to one to reach its inflater;
        // attachToRoot is false because the view is added to the pager explicitly below.
        View itemView = ((Activity) context).getLayoutInflater().inflate(R.layout.row_slider, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imgpro);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap asks for confirmation before leaving the app; setCancelable(false) means
                // back or an outside touch cannot close it, so the user must pick a button.
                AlertDialog.Builder alertBox = new AlertDialog.Builder(context);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons share this listener, and only the positive one acts; "No"
                        // just lets the dialog close.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // ACTION_VIEW lets the system choose the app that handles this
                                // page's link URI.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + links.get(position))));
                                break;
                        }
                    }
                };
                alertBox.setMessage("Do you want to install this app?")
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener)
                        .setCancelable(false)
                        .show();
            }
        });
        // Glide shows a half-resolution thumbnail first, then crossfades to the full image;
        // DiskCacheStrategy.ALL keeps both the source and the resized result on disk.
        Glide.with(context).load(imagePaths.get(position)).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == ((View) object);
    }
}
