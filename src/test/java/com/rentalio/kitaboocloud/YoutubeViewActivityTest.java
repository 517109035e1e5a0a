/*
 * Checks how a YouTube book reaches YoutubeViewActivity and what that screen hands back. Two tests
 * sign in, tap a shelf control (the tablet's more-info popup, the phone's tile) and read the next
 * started intent for its video id. Two others seed one user and one book, start the activity
 * directly, and check the result it sets once the player returns or the no-player dialog is
 * cancelled.
 */
package com.rentalio.kitaboocloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.ShelfBookActionsTest;
import com.rentalio.kitaboocloud.bookshelf_5_0.ShelfTest;
import com.rentalio.kitaboocloud.views.ShelfOnTabletTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * A YouTube book (the stand-in's book 1006) opened as the collection screens open it: the video id
 * taken from the book's URL goes to the YouTube player, and on return the screen hands back the
 * book's id and marks its UGC as changed for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeViewActivityTest {

	/**
	 * Same value as ShelfTest.READER; setUp stores the user under it, and the UGC check reads the
	 * book back under it.
	 */
	private static final long USER_ID = 501;
	/**
	 * Used as the intent's bookID extra and as the tile looked up on the All tab; the result
	 * intent must echo it.
	 */
	private static final long BOOK_ID = 1006;

	private final Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * Runs both before and after each test, so shelf fragments and launch state held in static
	 * singletons by one test do not leak into the next.
	 */
	@Before
	@After
	public void forgetTheShelf() throws Exception {
		new ShelfTest().forgetShelfSingletons();
		new ShelfOnTabletTest().forgetTheLaunch();
	}

	/**
	 * Order matters: the user and the book rows exist before the mapping that links them is
	 * inserted.
	 */
	private void setUp() {
		UserVO user = new UserVO();
		user.setUserID(USER_ID);
		user.setUserName("rita");
		DBController.getInstance(mContext).getManager().insertUser(user);
		UserBookVO book = new UserBookVO();
		book.setBookID(BOOK_ID);
		book.setBookTitle("A streamed video");
		ArrayList<IBook> books = new ArrayList<IBook>();
		books.add(book);
		DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(books, "");
		DBController.getInstance(mContext).getManager().insertUserBookMapping(USER_ID, books, false);
	}

	/**
	 * Seeds the database, then runs the intent through create, start and resume, so the screen has
	 * already acted on its extras when this returns.
	 */
	private ActivityController<YoutubeViewActivity> launch() {
		setUp();
		Intent intent = new Intent(mContext, YoutubeViewActivity.class);
		intent.putExtra("VideoID", "dQw4w9WgXcQ");
		intent.putExtra("classID", "");
		intent.putExtra("bookID", BOOK_ID);
		return Robolectric.buildActivity(YoutubeViewActivity.class, intent).setup();
	}

	/**
	 * A 1280dp-wide screen gives the shelf its tablet layout, where the book opens from the
	 * more-info popup.
	 */
	@Test
	@Config(qualifiers = "w1280dp-h6000dp")
	public void theTabletsMoreInfoButtonPlaysTheYoutubeBook() throws Exception {
		AppDriver.signIn("reader", "reader123");
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		ShelfOnTabletTest.moreInfo(shelf, "Rivers on YouTube").findViewById(R.id.btnOpenDownload).performClick();
		Intent started = shadowOf(shelf).getNextStartedActivity();
		assertEquals(YoutubeViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("dQw4w9WgXcQ", started.getStringExtra("VideoID"));
		// The book is in no class.
		assertEquals("0", started.getStringExtra("classID"));
	}

	/**
	 * On a phone the play control is the tile's download icon container.
	 */
	@Test
	public void aPhoneTilesPlayControlPlaysTheYoutubeBook() throws Exception {
		AppDriver.signIn("reader", "reader123");
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		ShelfBookActionsTest.tile(ShelfTest.tab("All"), BOOK_ID).findViewById(R.id.download_icon_container).performClick();
		// The start comes asynchronously; peek waits without consuming the intent that the next
		// line takes.
		AppDriver.idleUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
		Intent started = shadowOf(shelf).getNextStartedActivity();
		assertEquals(YoutubeViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("dQw4w9WgXcQ", started.getStringExtra("VideoID"));
	}

	/**
	 * Registering a resolve entry for the exact intent the YouTube library builds lets the screen
	 * find a player and start it for a result.
	 */
	@Test
	public void playsTheVideoAndReturnsTheBookId() {
		// The YouTube app is there to answer the player's intent.
		ResolveInfo player = new ResolveInfo();
		player.activityInfo = new ActivityInfo();
		player.activityInfo.packageName = "com.google.android.youtube";
		player.activityInfo.name = "StandalonePlayerActivity";
		shadowOf(mContext.getPackageManager()).addResolveInfoForIntent(
				YouTubeStandalonePlayer.createVideoIntent(null, "", "dQw4w9WgXcQ", 0, true, true), player);

		ActivityController<YoutubeViewActivity> controller = launch();
		ShadowActivity screen = shadowOf(controller.get());
		ShadowActivity.IntentForResult started = screen.getNextStartedActivityForResult();
		assertNotNull(started);
		// The player's intent carries the id under video_id, not the VideoID extra the screen
		// itself reads.
		assertEquals("dQw4w9WgXcQ", started.intent.getStringExtra("video_id"));
		// The screen stays open while it waits for the player's result.
		assertFalse(controller.get().isFinishing());

		// Even a cancelled player result makes the screen finish with RESULT_OK and the book id,
		// and marks the book's UGC as changed.
		screen.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertTrue(controller.get().isFinishing());
		assertEquals(Activity.RESULT_OK, screen.getResultCode());
		assertEquals(BOOK_ID, screen.getResultIntent().getLongExtra("bookID", 0L));
		assertTrue(DBController.getInstance(mContext).getManager().getAllBooksByUserIDAndBookId(USER_ID, BOOK_ID).IsUgcChanged());
	}

	/**
	 * With no resolve entry registered, nothing starts and a notice dialog shows instead.
	 */
	@Test
	public void withoutTheYoutubeAppCancellingTheNoticeStillReturnsTheBookId() {
		ActivityController<YoutubeViewActivity> controller = launch();
		assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());

		notice.cancel();
		// The dialog's cancel callback arrives as a main-looper message, so the looper is idled
		// before checking that the screen finished.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
		assertEquals(BOOK_ID, shadowOf(controller.get()).getResultIntent().getLongExtra("bookID", 0L));
	}
}
