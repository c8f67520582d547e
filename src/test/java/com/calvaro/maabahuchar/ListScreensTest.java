/*
 * Tests the location, story, story-details and video screens under Robolectric. Each screen loads
 * its rows asynchronously, so tests wait through Backend.waitFor until the adapter reaches the
 * expected count before reading views. The story list is mirrored into StoryDatabase, and the
 * details screen pages through what that database holds. Row taps are checked through the intents
 * recorded on each shadow activity.
 */
package com.calvaro.maabahuchar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits for an adapter with exactly rows entries, then returns the same list so calls can be
     * chained.
     */
    private static ListView loadedList(ListView list, int rows) throws Exception {
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void locationsShowTheirRowsAndATapOpensMapsOnlyWhenItResolves() throws Exception {
        Location location = Robolectric.setupActivity(Location.class);
        ListView list = loadedList(location.findViewById(R.id.listview_location), 3);
        // A null convertView makes the adapter inflate a fresh row, independent of what is on
        // screen.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Becharaji Temple", text(row, R.id.lblname));
        assertEquals("Address:\nBecharaji, Mehsana", text(row, R.id.lbladdress));
        assertEquals("Mobile : 9000000001", text(row, R.id.lblmobile));

        shadowOf(list).performItemClick(1);
        // No activity resolves the maps intent yet, so the tap must start nothing.
        assertNull(shadowOf(location).getNextStartedActivity());

        // Registers a resolver entry for the exact geo intent row 1 should build, pinned to the
        // maps app package. After that, the same tap must start an intent equal to it under
        // filterEquals.
        Intent maps = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=23.50, 72.05")).setPackage("com.google.android.apps.maps");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.google.android.apps.maps";
        info.activityInfo.name = "Maps";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(maps, info);
        shadowOf(list).performItemClick(1);
        assertTrue(maps.filterEquals(shadowOf(location).getNextStartedActivity()));
    }

    @Test
    public void storiesAreListedSavedAndOpenedAndBackClearsThem() throws Exception {
        Story story = Robolectric.setupActivity(Story.class);
        ListView list = loadedList(story.findViewById(R.id.listview_story), 3);
        String detail = text(list.getAdapter().getView(2, null, list), R.id.lblstorydetail);
        // The row detail is cut to 150 characters plus "...", giving 153.
        assertEquals(153, detail.length());
        assertTrue(detail.endsWith("..."));
        // Listing the stories also saves them, so the database holds them in list order.
        StoryDatabase database = new StoryDatabase(story);
        assertEquals("The second story", database.getAllTitles().get(1));

        shadowOf(list).performItemClick(2);
        Intent details = shadowOf(story).getNextStartedActivity();
        assertEquals(StoryDetails.class.getName(), details.getComponent().getClassName());
        // Position 2 maps to id "3", passed as a string extra.
        assertEquals("3", details.getStringExtra("id"));
        assertEquals("The third story", details.getStringExtra("title"));

        story.onBackPressed();
        // Back must clear every saved story.
        assertEquals(0, database.getStoryCount());
    }

    @Test
    public void storyDetailsOpenAtTheTappedStoryEachPageWithItsOwnTextAndShare() throws Exception {
        StoryDatabase database = new StoryDatabase(RuntimeEnvironment.getApplication());
        // A string of 600 'x' characters, long enough to exceed the 500-character share limit
        // checked below.
        String longDetail = new String(new char[600]).replace('\0', 'x');
        database.addStory(7, "Seven", "Detail of seven");
        database.addStory(3, "Three", "Detail of three");
        // Stories are added with ids 7, 3 and 5. Id 5 is expected on page 2, which matches
        // insertion order and not order by id (sorted, it would be page 1).
        database.addStory(5, "Five", longDetail);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StoryDetails.class)
                .putExtra("id", "5").putExtra("title", "Five").putExtra("detail", longDetail);
        StoryDetails details = Robolectric.buildActivity(StoryDetails.class, open).setup().get();
        ViewPager pager = details.findViewById(R.id.viewPagerKatha);
        assertEquals(2, pager.getCurrentItem());
        String shared = shared(details);
        assertTrue(shared.startsWith("Five\n"));
        // The share text cuts the detail to its first 500 characters followed by "...".
        assertTrue(shared.contains(longDetail.substring(0, 500) + "...\n"));

        pager.setCurrentItem(1);
        // After moving to page 1 the pager keeps its neighbours, so three pages exist before they
        // are scanned.
        Backend.waitFor(() -> pager.getChildCount() == 3);
        boolean found = false;
        // Pager children are not in page order, so every child is checked for the page showing
        // Three.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            found |= text(page, R.id.lblstitle).equals("Three") && text(page, R.id.lblsdetail).equals("Detail of three");
        }
        assertTrue(found);
        assertTrue(shared(details).startsWith("Three\n------"));
    }

    /**
     * Clicks share in the options menu and reads the text of the send intent wrapped in the
     * chooser.
     */
    private static String shared(StoryDetails details) {
        shadowOf(details).clickMenuItem(R.id.menu_share);
        return shadowOf(details).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void videosShowTheirThumbnailsAndPlayStartsThePlayerForTheRow() throws Exception {
        VideoPlayer videos = Robolectric.setupActivity(VideoPlayer.class);
        RecyclerView list = videos.findViewById(R.id.list);
        // Waits for all 3 items and at least 2 laid-out rows, so position 1 has a view holder.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() > 1);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.youtube_thumbnail).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.relativeLayout_over_youtube_thumbnail).getVisibility());

        row.findViewById(R.id.btnYoutube_player).performClick();
        // Play must start the player with that row's video id.
        assertEquals("vid00000002", shadowOf(videos).getNextStartedActivity().getStringExtra("video_id"));
    }
}
