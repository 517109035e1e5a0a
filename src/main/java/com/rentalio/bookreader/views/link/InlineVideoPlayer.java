package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.rentalio.bookreader.helper.InlineVideoHelper;

/**
 * A video markup played in place on the page. While it is on screen it is the reader's inline
 * player, so a tap on another link can stop or close it.
 */
public class InlineVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private PlayerHelper playerHelper;

    public InlineVideoPlayer(Context context, boolean isFullScreen) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        playerHelper = new PlayerHelper();
    }

    public PlayerHelper getPlayerHelper() {
        return playerHelper;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        InlineVideoHelper.getVideoInstance(getContext()).setPlayerRef(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        playerHelper.close();
    }

    /**
     * Controls the playback of the inline video.
     */
    public class PlayerHelper {

        /** Stops playback and keeps the player on the page. */
        public void stop() {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
        }

        /** Stops playback and gives up the reader's inline player slot. */
        public void close() {
            videoView.stopPlayback();
            InlineVideoHelper helper = InlineVideoHelper.getVideoInstance(getContext());
            if (helper.getPlayerRef() == InlineVideoPlayer.this) {
                helper.setPlayerRef(null);
            }
        }
    }
}
