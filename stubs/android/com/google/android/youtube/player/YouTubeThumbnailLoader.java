// Stand-in for the YouTube player API's thumbnail loader (YouTube is not rebuilt here): it fetches
// nothing and reports the thumbnail of the video it is given as loaded.
package com.google.android.youtube.player;

public class YouTubeThumbnailLoader {

    public enum ErrorReason { NETWORK_ERROR }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason reason);
    }

    private final YouTubeThumbnailView view;
    private String videoId;
    private OnThumbnailLoadedListener listener;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setVideo(String videoId) {
        this.videoId = videoId;
        report();
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
        report();
    }

    /** A released loader reports nothing more. */
    public void release() {
        listener = null;
    }

        private void report() {
        if (videoId != null && listener != null)
            listener.onThumbnailLoaded(view, videoId);
    }
}
