/*
 * Pages through every story in StoryDatabase, one page per story, showing its title and detail
 * text. The constructor reads the titles, the details and the count once, so later changes to the
 * database appear only in a new adapter. Each page is inflated from activity_story_details, added
 * to the pager here and removed in destroyItem.
 */
package com.calvaro.maabahuchar.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvaro.maabahuchar.R;
import com.calvaro.maabahuchar.StoryDatabase;

import java.util.List;

public class StoryDetailsAdapter extends PagerAdapter {
    Context context;
    List<String> titles;
    List<String> details;
    /**
     * Built from the same context as the adapter in the constructor.
     */
    StoryDatabase repository;
    String storyId;
    int pageCount;
    TextView titleView;
    TextView detailView;

    public StoryDetailsAdapter(Context context, String storyId) {
        this.context = context;
        this.storyId = storyId;
        repository = new StoryDatabase(context);
        // getAllTitles fills titles and getAllDetails fills details, both in pager order.
        titles = repository.getAllTitles();
        details = repository.getAllDetails();
        // The count comes from a separate query; instantiateItem indexes both lists with positions
        // up to pageCount - 1, so each list needs at least that many entries.
        pageCount = repository.getStoryCount();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The context must be an Activity, since it is cast to one to reach its layout inflater.
        View itemView = ((Activity) context).getLayoutInflater().inflate(R.layout.activity_story_details, container, false);
        // These fields are overwritten for each page built, so they hold the views of whichever
        // page was created last.
        titleView = (TextView) itemView.findViewById(R.id.lblstitle);
        detailView = (TextView) itemView.findViewById(R.id.lblsdetail);
        titleView.setText(titles.get(position));
        detailView.setText(details.get(position));
        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view returned by instantiateItem is its own key object.
        return view == ((View) object);
    }
}
