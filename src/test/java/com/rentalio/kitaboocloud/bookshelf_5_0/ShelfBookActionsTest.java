package com.rentalio.kitaboocloud.bookshelf_5_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ReaderDriver;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 16, 18 and 19: what the reader does to one book from its tile on the All tab (phone
 * layout): mark and unmark it a favourite, download it, delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfBookActionsTest {

	private final ShelfTest shelfTest = new ShelfTest();

	@Before
	@After
	public void forgetShelfSingletons() throws Exception {
		shelfTest.forgetShelfSingletons();
	}

	/** The tile of a book in a tab's rows, as the user scrolls to it. */
	public static BookCollectionBookView tile(Fragment tab, long bookId) {
		BookCollectionBookView found = ReaderDriver.tile(ShelfTest.list(tab), bookId);
		if (found == null) {
			throw new AssertionError("no tile for book " + bookId);
		}
		return found;
	}

	/** The reader's favourites as the server stand-in keeps them. */
	static String serverFavourites() throws Exception {
		return get("fetchFavouriteBooks");
	}

	static String get(String call) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8089/services/api/reader/user/x/ANDROID/" + call).openConnection();
		c.setRequestProperty("usertoken", UserController.getInstance(RuntimeEnvironment.getApplication()).getUserVO().getToken());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static List<Long> downloaded() {
		List<Long> ids = new ArrayList<>();
		for (IBook b : ShelfTest.db().getAllDownloadedBooksByUserID(ShelfTest.READER)) {
			ids.add(b.getBookID());
		}
		return ids;
	}

	@Test
	public void theStarMarksABookFavouriteOnTheServerAndInTheFavouritesTabThenUnmarksIt() throws Exception {
		BookShelfActivity shelf = ShelfTest.openShelf();
		try {
			markAndUnmark(shelf);
		} finally {
			// The server stand-in is shared: leave the book as it was.
			if (serverFavourites().contains("\"id\": 1005")) {
				get("unMarkAsFavourite?bookid=1005");
			}
		}
	}

	private static void markAndUnmark(BookShelfActivity shelf) throws Exception {
		View star = tile(ShelfTest.tab("All"), 1005).findViewById(R.id.book_heighlight_icon);
		star.performClick();
		AppDriver.idleUntil(star::isClickable);
		assertTrue(serverFavourites().contains("\"id\": 1005"));

		ShelfTest.selectTab(shelf, "Favourites");
		AppDriver.idleUntil(() -> ShelfTest.bookIds(ShelfTest.tab("Favourites"), null).contains(1005L));
		assertTrue(ShelfTest.bookIds(ShelfTest.tab("Favourites"), null).contains(1005L));

		// Unmarked from the favourites tab, the book leaves it.
		View unmark = tile(ShelfTest.tab("Favourites"), 1005).findViewById(R.id.book_heighlight_icon);
		unmark.performClick();
		AppDriver.idleUntil(unmark::isClickable);
		AppDriver.settle(shelf);
		assertFalse(serverFavourites().contains("\"id\": 1005"));
		assertEquals(0, ShelfTest.db().getBookFavouriteState(1005));
		assertFalse(ShelfTest.bookIds(ShelfTest.tab("Favourites"), null).contains(1005L));
	}

	@Test
	public void downloadingABookUnpacksItAndShowsTheRefusedLicence() throws Exception {
		ShelfTest.openShelf();
		// The device's storage: room for the book.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 100000, 100000, 100000);
		tile(ShelfTest.tab("All"), 1003).findViewById(R.id.download_icon_container).performClick();
		String refusal = RuntimeEnvironment.getApplication().getString(R.string.ERROR_BOOK_UNAVAILABLE);
		AppDriver.idleUntil(() -> refusal.equals(String.valueOf(ShadowToast.getTextOfLatestToast())) && downloaded().contains(1003L));

		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		assertTrue(downloaded().contains(1003L));
	}

	@Test
	public void deletingABookAsksTheServerToReleaseItsLicenceWhichIsRefused() throws Exception {
		ShelfTest.openShelf();
		// The book as a finished download leaves it.
		BookCollectionBookView tile = tile(ShelfTest.tab("All"), 1004);
		ShelfTest.db().setBookDownloaded(1004, ShelfTest.READER, true);
		((UserBookVO) tile.getData()).setBookDownloaded(true);
		tile = tile(ShelfTest.tab("All"), 1004);
		tile.findViewById(R.id.download_icon_container).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.delete_container).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle(AppDriver.opened(BookShelfActivity.class));

		// The release is refused, so the book stays on the device.
		assertTrue(downloaded().contains(1004L));

		// What a granted release runs: the local delete.
		tile.onDeleteClick(ShelfTest.book(1004));
		AppDriver.settle(AppDriver.opened(BookShelfActivity.class));
		assertFalse(downloaded().contains(1004L));
		assertEquals("M", ((TextView) tile.findViewById(R.id.downloadprogressbaritem)).getText().toString());
	}

	/** Job 13: after the server's version of a downloaded book changed, a refresh offers the update, which a tap downloads. */
	@Test
	public void aRefreshOffersTheNewVersionOfADownloadedBookAndATapDownloadsIt() throws Exception {
		ShelfTest.openShelf();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 100000, 100000, 100000);
		tile(ShelfTest.tab("All"), 1003).findViewById(R.id.download_icon_container).performClick();
		AppDriver.idleUntil(() -> downloaded().contains(1003L));
		AppDriver.settle(AppDriver.opened(BookShelfActivity.class));
		// The device's copy is of version 1, downloaded in an earlier session; the server's is 2, of a later date.
		UserBookVO onDevice = ShelfTest.book(1003);
		onDevice.setPreviousBookVersion("1");
		ShelfTest.db().setBookPreviousVersion(onDevice, ShelfTest.READER);

		ShelfTest.pull(ShelfTest.tab("All"));
		assertFalse(downloaded().contains(1003L));
		assertEquals("N", ((TextView) tile(ShelfTest.tab("All"), 1003).findViewById(R.id.downloadprogressbaritem)).getText().toString());

		tile(ShelfTest.tab("All"), 1003).findViewById(R.id.download_icon_container).performClick();
		AppDriver.idleUntil(() -> downloaded().contains(1003L) && "2".equals(ShelfTest.book(1003).getPreviousBookVersion()));
		assertEquals("2", ShelfTest.book(1003).getPreviousBookVersion());
	}
}
