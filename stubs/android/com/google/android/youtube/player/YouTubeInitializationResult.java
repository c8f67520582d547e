// Stand-in for the YouTube player API's initialisation result (YouTube is not rebuilt here).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult { SUCCESS }
