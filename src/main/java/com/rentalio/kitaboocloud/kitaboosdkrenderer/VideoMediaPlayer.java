package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.bookreader.views.audiovideo.Content;
import com.rentalio.bookreader.views.audiovideo.MediaMarkupAdapter;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.bookreader.views.audiovideo.OnMediaListItemClickListener;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

/**
 * Plays a downloaded video book ("mediapath") with the usual controls, titled "bookTitle". When
 * the book has a media TOC ("videoTocDataContent"), its entries are listed under the video (their
 * pictures in the "mediathumbnail" folder) and a tap plays from that entry.
 */
public class VideoMediaPlayer extends BaseActivity implements OnMediaListItemClickListener {

	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		setTitle(extras.getString("bookTitle"));
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		mVideoView = new VideoView(this);
		content.addView(mVideoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		MediaTocParser toc = (MediaTocParser) extras.getSerializable("videoTocDataContent");
		if (toc != null && !toc.getContent().isEmpty()) {
			RecyclerView list = new RecyclerView(this);
			list.setLayoutManager(new LinearLayoutManager(this));
			MediaMarkupAdapter adapter = new MediaMarkupAdapter(this, extras.getString("mediathumbnail"), toc, false);
			adapter.setListner(this);
			list.setAdapter(adapter);
			content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		setContentView(content);
		MediaController controls = new MediaController(this);
		controls.setAnchorView(mVideoView);
		mVideoView.setMediaController(controls);
		mVideoView.setVideoPath(extras.getString("mediapath"));
		if (extras.getBoolean("isPlaying", true))
			mVideoView.start();
	}

	@Override
	public void changeProgressOnMediaItemClick(Content content) {
		mVideoView.seekTo((int) (Float.parseFloat(content.getSeekTime()) * 1000));
		mVideoView.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shelf's tiles wait while a book is being launched, until its player closes.
		if (isFinishing()) {
			isReaderOpen = false;
			GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
		}
	}
}
