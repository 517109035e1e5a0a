/*
 * Fills the frame with a play icon and, on a tap, builds a YouTube standalone-player intent for
 * the link's URL and starts it when it resolves. setLinkVO keeps a link only when its id matches
 * the one given at construction, so a tap before a matching link arrives does nothing.
 */
package com.rentalio.bookreader.views.link.youtube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

/**
 * An inline YouTube markup on the page: a play button that starts the link's video in the
 * YouTube player.
 */
public class YoutubeCustomView extends FrameLayout implements View.OnClickListener {

	private final boolean isFullScreen;
	private final long linkID;
	private LinkVO linkVO;

	public YoutubeCustomView(Context context, boolean isFullScreen, long linkID) {
		super(context);
		this.isFullScreen = isFullScreen;
		this.linkID = linkID;
		ImageView play = new ImageView(context);
		play.setImageResource(android.R.drawable.ic_media_play);
		addView(play, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(this);
	}

	public void setLinkVO(LinkVO linkVO) {
		if (linkVO.getLinkID() == linkID) {
			this.linkVO = linkVO;
		}
	}

	@Override
	public void onClick(View v) {
		if (linkVO == null || !(getContext() instanceof Activity)) {
			return;
		}
		// Arguments: the trimmed URL as the video id, start at 0 ms, autoplay on, and lightbox
		// mode only when not full screen.
		Intent intent = YouTubeStandalonePlayer.createVideoIntent((Activity) getContext(),
				getResources().getString(R.string.youtubeDeveloperKey), linkVO.getUrl().trim(), 0,
				true, !isFullScreen);
		if (Utils.canResolveIntent(intent, getContext())) {
			getContext().startActivity(intent);
		}
	}
}
