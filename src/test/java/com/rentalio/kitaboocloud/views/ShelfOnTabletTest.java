/*
 * Robolectric tests on a tablet-sized landscape configuration that sign in through AppDriver, open
 * BookShelfActivity and drive it by clicks: a book's more-info dialog, download, update and read
 * from that dialog, a teacher's statistics screen, and collection previews opened under their
 * tiles. GlobalDataManager, BaseActivity.isReaderOpen, KitabooSDKModel and
 * BookCollectionInnerBookView hold static state that outlives one test, so forgetTheLaunch resets
 * it before and after each one. moreInfo, text and preview find views in the live window, and
 * moreInfo is public so tests in other classes can reuse it. Asynchronous steps are awaited with
 * AppDriver.idleUntil polling a condition and are then asserted again, so a failure shows which
 * value was wrong.
 */
package com.rentalio.kitaboocloud.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.ShelfBookActionsTest;
import com.rentalio.kitaboocloud.bookshelf_5_0.ShelfTest;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ShelfSearchHandoverTest;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebSettings;

/**
 * Jobs 14, 20, 22 and 25 on a tablet, from the shelf: a book's more-info dialog; the reader's "Starter
 * Collection" opened under its tile; a book found by the shelf's search, opened while a collection is open;
 * a teacher's statistics of a class book (1003, class C-7A "Grade 7 A" on the server stand-in) opened from
 * its more-info.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class ShelfOnTabletTest {

	/**
	 * Running both before and after each test keeps state left by a failed test, or by another
	 * test class in the same run, out of the next one.
	 */
	@Before
	@After
	public void forgetTheLaunch() {
		// A tablet's browser does not call itself "Mobile" (the collection rows read it).
		ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 15; Tablet) AppleWebKit/537.36 (KHTML, like Gecko) Safari/537.36");
		// The flags on the GlobalDataManager singleton outlive the activity, so a value left by an
		// earlier test would still be set when the next one starts.
		GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
		GlobalDataManager.getInstance().setSearchItemClicked(false);
		// A static field, so it outlives the activity and has to be cleared by hand.
		BaseActivity.isReaderOpen = false;
		// Opening a book hands the user to the reader's SDK model.
		KitabooSDKModel.getInstance().setUserID(0);
		KitabooSDKModel.getInstance().setUserToken("");
		KitabooSDKModel.getInstance().setAuthUserToken("");
		KitabooSDKModel.getInstance().setRoleName("");
		// The preview an earlier test left open hears no later test's book states.
		BookCollectionInnerBookView.updatePreviewInfo(0, null, null);
	}

	/**
	 * Throws a ClassCastException if the id names a view that is not a TextView, and a
	 * NullPointerException if root holds no view with that id.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the more-info icon of a book's tile; returns the dialog's content. */
	public static View moreInfo(BookShelfActivity shelf, String title) {
		// Searches the whole window's decor view, not only the activity's content view.
		View tile = CollectionOnPhoneTest.tile(shelf.getWindow().getDecorView(), title);
		// Fails here with a clear assertion rather than with a NullPointerException on the next
		// line.
		assertNotNull(tile);
		tile.findViewById(R.id.moreInfo).performClick();
		// The click only posts work to the main looper; idling runs it so that the dialog exists
		// before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// getLatestDialog returns the most recently created dialog, which could be an older one,
		// hence the isShowing check.
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		// The decor view is returned so that callers can look up any of the dialog's views by id.
		return info.getWindow().getDecorView();
	}

	@Test
	public void moreInfoShowsTheBook() throws Exception {
		AppDriver.signIn("reader", "reader123");
		View info = moreInfo(AppDriver.opened(BookShelfActivity.class), "Volcano Video");
		assertEquals("Volcano Video", text(info, R.id.txtbooktitle));
		assertEquals("A video lesson.", text(info, R.id.txtbookdescription));
		// For a reader the statistics button is hidden; the teacher test further down uses it.
		assertEquals(View.GONE, info.findViewById(R.id.btnstatics).getVisibility());

		// Turned while the dialog is open: the shelf is built again and its All tab shows the books.
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		// recreate mimics a configuration change such as a rotation: the old activity is destroyed
		// and a new instance is built.
		shelf.recreate();
		AppDriver.settle(shelf);
		// The All tab's fragment must belong to the new activity, not the old one it was created
		// under.
		assertNotSame(shelf, ShelfTest.tab("All").getActivity());
		assertNotNull(CollectionOnPhoneTest.tile(ShelfTest.tab("All").getView(), "Volcano Video"));
	}

	@Test
	public void theMoreInfoButtonDownloadsABookThenOpensIt() throws Exception {
		// Registers block counts for the external storage path, so that StatFs queries on that
		// path report space instead of nothing.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 100000, 100000, 100000);
		AppDriver.signIn("reader", "reader123");
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		// A book never downloaded offers a download, not an update; once downloaded, reading.
		View info = moreInfo(shelf, "Forces and Motion");
		assertEquals("Download", text(info, R.id.btnOpenDownload));
		info.findViewById(R.id.btnOpenDownload).performClick();
		// idleUntil keeps running queued work until the download is stored.
		AppDriver.idleUntil(() -> ShelfBookActionsTest.downloaded().contains(1003L));
		assertTrue(ShelfBookActionsTest.downloaded().contains(1003L));

		// Dismissed so that the next moreInfo call finds the new dialog and the old one does not
		// stay open underneath.
		ShadowDialog.getLatestDialog().dismiss();
		info = moreInfo(shelf, "Forces and Motion");
		assertEquals("Read", text(info, R.id.btnOpenDownload));
		info.findViewById(R.id.btnOpenDownload).performClick();
		// peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity below
		// can still take it.
		AppDriver.idleUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
		Intent reader = shadowOf(shelf).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(1003L, reader.getLongExtra("book_id", 0));
	}

	@Test
	public void moreInfoOffersTheNewVersionOfADownloadedBookAndATapDownloadsIt() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 100000, 100000, 100000);
		AppDriver.signIn("reader", "reader123");
		moreInfo(AppDriver.opened(BookShelfActivity.class), "Forces and Motion").findViewById(R.id.btnOpenDownload).performClick();
		AppDriver.idleUntil(() -> ShelfBookActionsTest.downloaded().contains(1003L));
		ShadowDialog.getLatestDialog().dismiss();
		// The device's copy is of version 1; started again, the app hears of version 2 from the server.
		UserBookVO onDevice = ShelfTest.book(1003);
		// The version is set on a copy read from the database and is then written back for the
		// reader.
		onDevice.setPreviousBookVersion("1");
		ShelfTest.db().setBookPreviousVersion(onDevice, ShelfTest.READER);
		// A fresh launch makes the shelf load again, so it compares the stored version with the
		// one the server reports.
		AppDriver.launch();
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		// The new shelf fills in asynchronously, so the tile must exist before moreInfo looks for
		// it.
		AppDriver.idleUntil(() -> CollectionOnPhoneTest.tile(shelf.getWindow().getDecorView(), "Forces and Motion") != null);

		View info = moreInfo(shelf, "Forces and Motion");
		assertEquals("Update", text(info, R.id.btnOpenDownload));
		info.findViewById(R.id.btnOpenDownload).performClick();
		// The stored version changes to "2" only once the update has been saved, so it marks the
		// end of the update.
		AppDriver.idleUntil(() -> "2".equals(ShelfTest.book(1003).getPreviousBookVersion()));
		assertTrue(ShelfBookActionsTest.downloaded().contains(1003L));
		assertEquals("2", ShelfTest.book(1003).getPreviousBookVersion());
	}

	@Test
	public void aTeacherOpensTheStatisticsOfAClassBookFromItsMoreInfo() throws Exception {
		AppDriver.signIn("teacher", "teacher123");
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		View info = moreInfo(shelf, "Forces and Motion");
		info.findViewById(R.id.btnstatics).performClick();
		// follow returns the activity the shelf started, which the cast pins to the statistics
		// screen.
		AnalyticsActivity statistics = (AnalyticsActivity) AppDriver.follow(shelf);
		assertEquals(1003L, statistics.getIntent().getLongExtra("BookID", 0));
		assertEquals("C-7A", statistics.getIntent().getStringExtra("classID"));
		// The class figures load asynchronously, so the test waits until the assigned count is
		// filled in before it checks the class name.
		AppDriver.idleUntil(() -> "8".equals(text(statistics.getWindow().getDecorView(), R.id.txtBookAssigned2)));
		assertEquals("Grade 7 A", text(statistics.getWindow().getDecorView(), R.id.txtClasses));
		assertEquals("8", text(statistics.getWindow().getDecorView(), R.id.txtBookAssigned2));
	}

	/** Taps the collection's tile on the shelf; returns the preview shown once one is. */
	private static BookCollectionPreviewLayout tapCollection(BookShelfActivity shelf, String title) throws InterruptedException {
		// The click goes to the tile's main container; the more-info icon opens a dialog instead.
		CollectionOnPhoneTest.tile(shelf.getWindow().getDecorView(), title).findViewById(R.id.maincontainer).performClick();
		AppDriver.idleUntil(() -> preview(shelf.getWindow().getDecorView()) != null);
		return preview(shelf.getWindow().getDecorView());
	}

	/**
	 * Depth-first, pre-order search that returns the first BookCollectionPreviewLayout it meets,
	 * or null when the tree holds none; it does not look inside a match, and a view that is not a
	 * ViewGroup ends its branch.
	 */
	static BookCollectionPreviewLayout preview(View view) {
		if (view instanceof BookCollectionPreviewLayout) {
			return (BookCollectionPreviewLayout) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				BookCollectionPreviewLayout found = preview(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aCollectionOpensUnderItsTileAndShowsThePickedBook() throws Exception {
		AppDriver.signIn("reader", "reader123");
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		BookCollectionPreviewLayout collection = tapCollection(shelf, "Starter Collection");
		// With the end of the row in view, the collection's third book (of another category) comes from the server.
		String all = "Seasons in Pictures, The Little Garden, Ocean Notes";
		AppDriver.idleUntil(() -> all.equals(CollectionOnPhoneTest.titles(collection)));
		assertEquals(all, CollectionOnPhoneTest.titles(collection));
		assertEquals("Books in this collection : 3", text(collection, R.id.txtCollectionHeader));

		// A book of the collection shows its more-info.
		CollectionOnPhoneTest.shown(collection, "The Little Garden").findViewById(R.id.moreInfo).performClick();
		// Not idle(): the row's scrolling may still ask for frames.
		AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtbooktitle) != null);
		// The book's own dialog also carries the collection header with the same count of 3.
		assertEquals("The Little Garden", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtbooktitle));
		assertEquals("Books in this collection : 3", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtCollectionHeader));
	}

	@Test
	public void aCollectionClosedWithItsCloseOpensAgainAtTheNextTapOnItsTile() throws Exception {
		AppDriver.signIn("reader", "reader123");
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		tapCollection(shelf, "Starter Collection").findViewById(R.id.btnColletionClose).performClick();
		// Closing is asynchronous, so the test waits until the search over the window finds no
		// preview.
		AppDriver.idleUntil(() -> preview(shelf.getWindow().getDecorView()) == null);
		assertEquals(null, preview(shelf.getWindow().getDecorView()));

		// tapCollection waits for a preview itself, so a non-null result shows that the tile still
		// opens after a close.
		assertNotNull(tapCollection(shelf, "Starter Collection"));
	}

	@Test
	public void aTapOnAnotherCollectionInTheRowOfTheOpenPreviewShowsThatCollection() throws Exception {
		// Both collections are in the sailor's "Maritime" row.
		AppDriver.signIn("sailor", "sailor123");
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		tapCollection(shelf, "Tern Point Trilogy");
		// The second tile is tapped while the first collection's preview is still open.
		CollectionOnPhoneTest.tile(shelf.getWindow().getDecorView(), "Wren Harbour Pair").findViewById(R.id.maincontainer).performClick();
		String pair = "Moorings of Wren Harbour, Wren Harbour Charts";
		// Either the existing preview is reused or a new one is added, so the view is looked up
		// afresh on each poll.
		AppDriver.idleUntil(() -> preview(shelf.getWindow().getDecorView()) != null
				&& pair.equals(CollectionOnPhoneTest.titles(preview(shelf.getWindow().getDecorView()))));
		assertEquals(pair, CollectionOnPhoneTest.titles(preview(shelf.getWindow().getDecorView())));
	}

	@Test
	public void aSingleBookDownloadedFromItsTileInTheRowOfTheOpenPreviewLeavesThatPreview() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 100000, 100000, 100000);
		AppDriver.signIn("sailor", "sailor123");
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		tapCollection(shelf, "Tern Point Trilogy");
		// The tile's download icon starts the download directly, without a dialog.
		CollectionOnPhoneTest.tile(shelf.getWindow().getDecorView(), "Lights of the Tern Coast").findViewById(R.id.download_icon_container).performClick();
		// the sailor's user id on the stand-in
		AppDriver.idleUntil(() -> ShelfTest.db().getAllBooksByUserIDAndBookId(504, 1016).isBookDownloaded());
		assertTrue(ShelfTest.db().getAllBooksByUserIDAndBookId(504, 1016).isBookDownloaded());

		// Once the download has finished, the open preview must still list the trilogy, not the
		// downloaded single book.
		BookCollectionPreviewLayout preview = preview(shelf.getWindow().getDecorView());
		assertEquals("Fog Signals, Squalls over Tern Point, Tides of Tern Point", CollectionOnPhoneTest.titles(preview));
		assertEquals("Books in this collection : 3", text(preview, R.id.txtCollectionHeader));
	}

	@Test
	public void aBookFoundOnTheShelfWhileACollectionIsOpenShowsItsOwnPreviewAndTheCollectionsTileOpensItAgain() throws Exception {
		AppDriver.signIn("sailor", "sailor123");
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		tapCollection(shelf, "Tern Point Trilogy");
		ShelfSearchHandoverTest.openFirstFound(shelf, "lights");
		// Leaving the search returns to the shelf, where the found book's preview is expected.
		shelf.findViewById(R.id.search_back).performClick();
		AppDriver.idleUntil(() -> preview(shelf.getWindow().getDecorView()) != null
				&& "Lights of the Tern Coast".equals(text(preview(shelf.getWindow().getDecorView()), R.id.txtbooktitle)));
		BookCollectionPreviewLayout book = preview(shelf.getWindow().getDecorView());
		assertEquals("Lights of the Tern Coast", text(book, R.id.txtbooktitle));
		// A single book's preview hides the collection header.
		assertEquals(View.GONE, book.findViewById(R.id.txtCollectionHeader).getVisibility());

		CollectionOnPhoneTest.tile(shelf.getWindow().getDecorView(), "Tern Point Trilogy").findViewById(R.id.maincontainer).performClick();
		// An identity check: the wait ends once the window's first preview is a different view
		// object from the book's.
		AppDriver.idleUntil(() -> preview(shelf.getWindow().getDecorView()) != book);
		BookCollectionPreviewLayout collection = preview(shelf.getWindow().getDecorView());
		assertEquals("Books in this collection : 3", text(collection, R.id.txtCollectionHeader));
		// The collection's books come back in the same order as when it was first opened.
		assertEquals("Fog Signals, Squalls over Tern Point, Tides of Tern Point", CollectionOnPhoneTest.titles(collection));
	}
}
