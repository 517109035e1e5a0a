// Stand-in for com.google.android.youtube.player.YouTubeStandalonePlayer (the YouTube player API
// is not served by Maven Central): builds the intent that asks the YouTube app to play a video.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {

    public static final String ACTION_START = "com.google.android.youtube.api.StandalonePlayerActivity.START";

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId, int timeMillis,
            boolean autoplay, boolean lightboxMode) {
        return new Intent(ACTION_START)
                .setPackage("com.google.android.youtube")
                .putExtra("developer_key", developerKey)
                .putExtra("video_id", videoId)
                .putExtra("start_time_millis", timeMillis)
                .putExtra("autoplay", autoplay)
                .putExtra("lightbox_mode", lightboxMode);
    }
}
