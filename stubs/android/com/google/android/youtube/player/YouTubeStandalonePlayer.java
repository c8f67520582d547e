// Stand-in for the YouTube player API's standalone player (YouTube is not rebuilt here): it builds
// the intent that names the video; no player answers it here.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public class YouTubeStandalonePlayer {

    public static final String ACTION = "com.google.android.youtube.api.StandalonePlayerActivity.START";

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return new Intent(ACTION).putExtra("developer_key", developerKey).putExtra("video_id", videoId);
    }
}
