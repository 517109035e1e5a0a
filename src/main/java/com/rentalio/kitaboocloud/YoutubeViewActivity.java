/*
 * Plays a YouTube video in the standalone player, then returns the book ID to the caller once
 * playback ends or cannot start. onCreate stores timing and the book ID in the shared
 * GlobalDataManager book data, then launches the player for the "VideoID" extra. Both exit paths
 * run finishWithResults before finish, so the caller always receives RESULT_OK.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;

import java.nio.charset.StandardCharsets;

public class YoutubeViewActivity extends Activity
{

	private String mStartTimeStamp;
	private String mClassID;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView, so these come ahead of the
		// layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtube_view);
		mStartTimeStamp = Utils.getDateTime();
		mClassID = getIntent().getStringExtra("classID");
		GlobalDataManager.getInstance().getLocalBookData().setStartTimeOnPage(Utils.getDateTime());
		GlobalDataManager.getInstance().getLocalBookData().setOpenTimeStamp(Utils.getDateTime());
		// If the "bookID" extra is missing this stores 0, and that 0 is later flagged in the
		// database and returned to the caller.
		GlobalDataManager.getInstance().getLocalBookData().setBookID(getIntent().getLongExtra("bookID", 0L));
		final String YOUTUBE_API_KEY = "QUn3XJX0JUL8X9ouN3oFEX07AQC1CLuQVTE5I9eNFM4xACq0sUdD";

		// Flag 0 is Base64.DEFAULT; the decoded text is passed as the developer key argument of
		// createVideoIntent.
		byte[] decodedBytes = Base64.decode(YOUTUBE_API_KEY, 0);
		String decodedString = new String(decodedBytes, StandardCharsets.UTF_8);

		// Starts at 0 ms, with autoplay and lightbox mode both enabled.
		Intent intent = YouTubeStandalonePlayer.createVideoIntent(this, decodedString, getIntent().getStringExtra("VideoID"), 0, true, true);

		if (intent != null)
		{
			if (Utils.canResolveIntent(intent, YoutubeViewActivity.this))
			{
				// The request code is not checked in onActivityResult, so any result from the
				// player ends this activity.
				startActivityForResult(intent, 1);
			}
			else
			{
				// Could not resolve the intent - must need to install or update
				// the Youtube API service.
				YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(YoutubeViewActivity.this, 2, new DialogInterface.OnCancelListener()
				{
					// Cancelling the service-missing dialog still reports RESULT_OK with the book
					// ID.
					@Override
					public void onCancel(DialogInterface dialog)
					{
						finishWithResults();
						finish();
					}
				}).show();
			}
		}
	}

	private void finishWithResults()
	{
		UserPageVO vo = new UserPageVO();
		// Seconds elapsed since the page start time set in onCreate.
		vo.setTimeSpent(Utils.getTimeSpentInSecond(GlobalDataManager.getInstance().getLocalBookData().getStartTimeOnPage(), Utils.getDateTime()) + "");
		vo.setPageID(1);
		vo.setFolioID(1 + "");
		vo.setDateTime(Utils.getDateTime());
		DBController.getInstance(this).getManager().setBookUgcChangedStatus(GlobalDataManager.getInstance().getLocalBookData().getBookID(),
				UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), true);

		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		bundle.putLong("bookID", GlobalDataManager.getInstance().getLocalBookData().getBookID());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data)
	{
		super.onActivityResult(request, response, data);
		// Runs for every response code, including a cancelled player.
		finishWithResults();
		finish();
	}
}
