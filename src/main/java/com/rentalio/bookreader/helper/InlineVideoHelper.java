package com.rentalio.bookreader.helper;

import android.content.Context;

import com.rentalio.bookreader.views.link.InlineVideoPlayer;

/**
 * Keeps the inline video player that is currently on the page, one for the app.
 */
public class InlineVideoHelper {

    private static InlineVideoHelper instance;
    private InlineVideoPlayer playerRef;

    public static synchronized InlineVideoHelper getVideoInstance(Context context) {
        if (instance == null) {
            instance = new InlineVideoHelper();
        }
        return instance;
    }

    public InlineVideoPlayer getPlayerRef() {
        return playerRef;
    }

    public void setPlayerRef(InlineVideoPlayer playerRef) {
        this.playerRef = playerRef;
    }
}
