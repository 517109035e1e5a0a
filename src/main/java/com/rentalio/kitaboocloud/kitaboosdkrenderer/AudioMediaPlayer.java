package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Intent;
import android.os.Bundle;

import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import java.io.File;

/**
 * The collection screens' player for a downloaded audio book: the audiobook player. The
 * collection screens send the file ("mediapath", in the book's download folder, which is named by
 * the book id) but not the book and user, which the player keys its position and bookmarks by; they
 * are filled in here.
 */
public class AudioMediaPlayer extends AudioBookActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (!intent.hasExtra(EXTRA_BOOK_ID)) {
			String folder = new File(intent.getStringExtra(EXTRA_AUDIO_PATH)).getParentFile().getName();
			intent.putExtra(EXTRA_BOOK_ID, Long.parseLong(folder));
		}
		if (!intent.hasExtra(EXTRA_USER_ID)) {
			intent.putExtra(EXTRA_USER_ID, UserController.getInstance(this).getUserVO().getUserID());
			intent.putExtra(EXTRA_USER_TOKEN, UserController.getInstance(this).getUserVO().getToken());
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shelf's tiles wait while a book is being launched, until its player closes.
		if (isFinishing()) {
			BaseActivity.isReaderOpen = false;
			GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
		}
	}
}
