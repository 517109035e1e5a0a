package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;

/**
 * Full-screen player for a link's video: a file of the book ("videopath") or, with "isOnline", a
 * stream URL. Leaving it clears the shared popup flag that the link tap set, and the shelf's flags
 * when the shelf opened it (with "isBookshelfLaunch", or with no extras when it found no video).
 */
public class LinkVideoPlayer extends Activity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		FrameLayout root = new FrameLayout(this);
		videoView = new VideoView(this);
		root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(root);

		Bundle extras = getIntent().getExtras();
		String path = extras != null ? extras.getString("videopath") : null;
		if (path == null) {
			finish();
			return;
		}
		boolean isOnline = extras.getBoolean("isOnline");
		videoView.setVideoURI(isOnline ? Uri.parse(path) : Uri.fromFile(new java.io.File(path)));
		videoView.setMediaController(new MediaController(this));
		videoView.start();
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		GlobalDataManager.getInstance().setAnyPopupVisible(false);
		// A book the shelf opened here leaves the shelf free to open the next one.
		Bundle extras = getIntent().getExtras();
		if (extras == null || extras.getBoolean("isBookshelfLaunch")) {
			BaseActivity.isReaderOpen = false;
			GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
		}
		super.onDestroy();
	}
}
