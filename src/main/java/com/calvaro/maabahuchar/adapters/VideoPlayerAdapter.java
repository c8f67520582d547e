/*
 * Shows a RecyclerView of YouTube video thumbnails using the YouTube Android Player API.
 * onCreateViewHolder calls createHolder, which inflates raw_video_player and wires a
 * VideoViewHolder; onBindViewHolder calls bindVideo, which initializes that row's thumbnail view
 * and loads the video id at the position. The overlay becomes visible once a thumbnail has loaded,
 * and tapping the play button opens the standalone player for the id at the holder's current
 * position. The context must be an Activity because it is cast to one when building the player
 * intent.
 */
package com.calvaro.maabahuchar.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.calvaro.maabahuchar.R;

import java.util.ArrayList;

public class VideoPlayerAdapter extends RecyclerView.Adapter {
    private ArrayList<String> videoIds;
    /**
     * One key is shared by thumbnail initialization and the standalone player intent.
     */
    private static String apiKey = "YOUR_YOUTUBE_API_KEY";
    Context context;

    public VideoPlayerAdapter(Context context, ArrayList<String> videoIds) {
        this.context = context;
        this.videoIds = videoIds;
    }

    @Override
    public int getItemCount() {
        // One row per video id.
        return videoIds.size();
    }

    /**
     * Returns the concrete VideoViewHolder type, which onCreateViewHolder passes on as a plain
     * ViewHolder.
     */
    public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_video_player, parent, false);
        return new VideoViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates comes from createHolder, which the cast relies on.
        bindVideo((VideoViewHolder) holder, position);
    }

    /**
     * Each bind releases the row's last loader, initializes the thumbnail view again and loads the
     * id at this position. The holder and position are captured for the callbacks.
     */
    public void bindVideo(final VideoViewHolder holder, final int position) {
        // A recycled holder still holds the loader from its previous position, so it is released
        // before the view is initialized again.
        if (holder.loader != null)
            holder.loader.release();
        final YouTubeThumbnailLoader.OnThumbnailLoadedListener thumbnailViewListener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
            @Override
            public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
            }

            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String videoId) {
                // The thumbnail and its overlay are shown only after the image has arrived.
                youTubeThumbnailView.setVisibility(View.VISIBLE);
                holder.overlay.setVisibility(View.VISIBLE);
            }
        };
        // Initialization is asynchronous; the loader arrives later in onInitializationSuccess.
        holder.thumbnail.initialize(apiKey, new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult initializationResult) {
            }

            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                // Kept on the holder so the next bind of this row can release it.
                holder.loader = youTubeThumbnailLoader;
                // Uses the position captured when the row was bound, not the one current when
                // initialization ends.
                youTubeThumbnailLoader.setVideo(videoIds.get(position));
                youTubeThumbnailLoader.setOnThumbnailLoadedListener(thumbnailViewListener);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The holder is its own click listener for the play button.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        protected ImageView playButton;
        protected RelativeLayout overlay;
        YouTubeThumbnailView thumbnail;
        YouTubeThumbnailLoader loader;

        public VideoViewHolder(View container) {
            super(container);
            playButton = (ImageView) container.findViewById(R.id.btnYoutube_player);
            playButton.setOnClickListener(this);
            // The overlay is shown by the thumbnail listener in bindVideo once loading succeeds.
            overlay = (RelativeLayout) container.findViewById(R.id.relativeLayout_over_youtube_thumbnail);
            thumbnail = (YouTubeThumbnailView) container.findViewById(R.id.youtube_thumbnail);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's position at the time of the tap rather than the
            // one it was bound with.
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(((Activity) context), apiKey, videoIds.get(this.getAdapterPosition()));
            context.startActivity(intent);
        }
    }
}
