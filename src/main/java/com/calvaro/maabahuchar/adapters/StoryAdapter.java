/*
 * Lists stories from TripleText records, showing getTwo as the title and a preview of getThree cut
 * to 150 characters. Rows follow the holder pattern: inflated once, with their views cached in a
 * StoryViewHolder held in the tag. getItem gives nothing back, so callers must map positions to
 * stories themselves.
 */
package com.calvaro.maabahuchar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvaro.maabahuchar.R;
import com.calvaro.maabahuchar.records.TripleText;

import java.util.ArrayList;

public class StoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TripleText> stories;
    private LayoutInflater inflater;

    /**
     * Leaves context and stories unset; getCount and getView need the two-argument constructor.
     */
    public StoryAdapter() {
    }

    public StoryAdapter(Context context, ArrayList<TripleText> stories) {
        this.context = context;
        this.stories = stories;
    }

    @Override
    public int getCount() {
        return stories.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so callers must read the story from their own list by
        // index.
        return null;
    }

    public class StoryViewHolder {
        private TextView titleView;
        private TextView detailView;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoryViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new StoryViewHolder();
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_story, parent, false);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.lblstorytitle);
            viewHolder.detailView = (TextView) convertView.findViewById(R.id.lblstorydetail);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (StoryViewHolder) convertView.getTag();
        viewHolder.titleView.setText(stories.get(position).getTwo());
        String message = stories.get(position).getThree();
        // Previews longer than 150 characters are cut: a 200-character story shows its first 150
        // followed by "...", 153 characters in all, while one of exactly 150 shows unchanged.
        if (message.length() > 150) {
            message = message.substring(0, 150) + "...";
        }
        viewHolder.detailView.setText(message);
        return convertView;
    }
}
