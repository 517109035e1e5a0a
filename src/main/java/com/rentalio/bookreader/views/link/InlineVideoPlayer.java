package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.utils.Utils;

import java.io.File;

/**
 * A video markup played in place on the page. While it is on screen it is the reader's inline
 * player, so a tap on another link can stop or close it.
 */
public class InlineVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private PlayerHelper playerHelper;
    private LinkVO linkData;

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

    public void setLinkData(LinkVO linkData) {
        this.linkData = linkData;
    }

    public Object getData() {
        return linkData;
    }

    /** Plays a stream (isOnline) or a file from the given position in milliseconds. */
    public void playInlineVideo(String path, int position, boolean isOnline) {
        videoView.setVideoURI(isOnline ? Uri.parse(path) : Uri.fromFile(new File(path)));
        videoView.seekTo(position);
        videoView.start();
    }

    /** Plays the link's video file from the book's folder; it waits for a tap unless autoPlay. */
    public void playdefaultVideo(LinkVO vo, long bookId, String isbn, int position, boolean autoPlay) {
        linkData = vo;
        String path = Utils.getBookFolderPathCompat(bookId + "", isbn) + File.separator + vo.getUrl();
        videoView.setVideoURI(Uri.fromFile(new File(path)));
        videoView.seekTo(position);
        if (autoPlay) {
            videoView.start();
        }
    }

    public void stopVIdeo() {
        playerHelper.stop();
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
