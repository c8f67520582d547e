/*
 * Lists tracks from PairText records, showing getTwo as each row's title and tinting the row's
 * play icon with the app's primary colour. Rows are inflated once and their views cached in a
 * MusicViewHolder stored as the row's tag. getItem and getItemId both return the position, so code
 * that handles clicks must look the track up in its own list by index.
 */
package com.calvaro.maabahuchar.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvaro.maabahuchar.R;
import com.calvaro.maabahuchar.records.PairText;

import java.util.ArrayList;

public class MusicAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PairText> tracks;
    private LayoutInflater inflater;

    public MusicAdapter(Context context, ArrayList<PairText> tracks) {
        this.context = context;
        this.tracks = tracks;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index, not the PairText.
        return i;
    }

    public class MusicViewHolder {
        private TextView titleView;
        private ImageView playIcon;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicViewHolder viewHolder;
        // Without a recycled view a row is inflated and its views looked up once.
        if (convertView == null) {
            viewHolder = new MusicViewHolder();
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_music, parent, false);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.lblmusictitle);
            viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.imgplayicon);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (MusicViewHolder) convertView.getTag();
        viewHolder.titleView.setText(tracks.get(position).getTwo());
        // The tint is applied on every bind, so new and recycled rows look the same.
        viewHolder.playIcon.setColorFilter(ContextCompat.getColor(context,R.color.colorPrimary));
        return convertView;
    }
}
