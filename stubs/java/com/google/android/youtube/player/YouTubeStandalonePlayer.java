// Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer (not served by any
// registry): builds the intent the YouTube app answers, called members only.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {

    private static final String ACTION = "com.google.android.youtube.api.StandalonePlayerActivity.START";

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
            int timeMillis, boolean autoplay, boolean lightboxMode) {
        return intent(developerKey, autoplay, lightboxMode).putExtra("video_id", videoId)
                .putExtra("start_time_millis", timeMillis);
    }

    public static Intent createPlaylistIntent(Activity activity, String developerKey, String playlistId,
            int startIndex, int timeMillis, boolean autoplay, boolean lightboxMode) {
        return intent(developerKey, autoplay, lightboxMode).putExtra("playlist_id", playlistId)
                .putExtra("current_index", startIndex).putExtra("start_time_millis", timeMillis);
    }

    private static Intent intent(String developerKey, boolean autoplay, boolean lightboxMode) {
        return new Intent(ACTION).setPackage("com.google.android.youtube")
                .putExtra("developer_key", developerKey).putExtra("autoplay", autoplay)
                .putExtra("lightbox_mode", lightboxMode);
    }

    /** The result the player's activity hands back; without the YouTube app, SERVICE_MISSING. */
    public static YouTubeInitializationResult getReturnedInitializationResult(Intent data) {
        String name = data == null ? null : data.getStringExtra("initialization_result");
        return name == null ? YouTubeInitializationResult.SERVICE_MISSING : YouTubeInitializationResult.valueOf(name);
    }
}
