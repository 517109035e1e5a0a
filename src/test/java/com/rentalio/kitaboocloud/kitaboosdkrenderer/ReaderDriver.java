package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;

import org.robolectric.shadows.ShadowStatFs;

/**
 * Opens a book in the reader as the user does from the shelf: signs in as "reader", taps the
 * book's download control, waits until the shelf has it downloaded, taps its cover and follows
 * the reader screen the shelf starts until its first page has loaded.
 */
public final class ReaderDriver {

	private ReaderDriver() {
	}

	/** Signs in, downloads and opens the book; returns the reader with its first page loaded. */
	public static PlayerActivity open(long bookId) throws Exception {
		return open("reader", "reader123", bookId);
	}

	/** The same, signed in as the given user. */
	public static PlayerActivity open(String user, String password, long bookId) throws Exception {
		// The device has room for the book (the download asks for twice its size).
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 100000, 100000, 100000);
		AppDriver.signIn(user, password);
		final BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		final long userId = UserController.getInstance(shelf).getUserVO().getUserID();
		BookCollectionBookView tile = tile(shelf, bookId);
		if (tile == null) {
			throw new AssertionError("book " + bookId + " is not on the shelf");
		}
		if (!downloaded(shelf, userId, bookId)) {
			tile.findViewById(R.id.download_icon_container).performClick();
			AppDriver.idleUntil(() -> downloaded(shelf, userId, bookId));
			if (!downloaded(shelf, userId, bookId)) {
				throw new AssertionError("the shelf did not download book " + bookId);
			}
		}
		tile = tile(shelf, bookId);
		tile.findViewById(R.id.imagecontainer).performClick();
		AppDriver.idleUntil(() -> AppDriver.opened(PlayerActivity.class) != null || next(shelf));
		final PlayerActivity reader = AppDriver.opened(PlayerActivity.class);
		if (reader == null) {
			throw new AssertionError("the shelf did not open the reader");
		}
		AppDriver.idleUntil(() -> firstPageLoaded(reader));
		if (!firstPageLoaded(reader)) {
			throw new AssertionError("the reader did not load the book's first page");
		}
		return reader;
	}

	/** The reader's Renderer, at custom_layout. */
	public static Renderer renderer(PlayerActivity reader) {
		return (Renderer) reader.getSupportFragmentManager().findFragmentById(R.id.custom_layout);
	}

	private static boolean next(Activity shelf) {
		try {
			return AppDriver.follow(shelf) != null && AppDriver.opened(PlayerActivity.class) != null;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean downloaded(Activity shelf, long userId, long bookId) {
		return DBController.getInstance(shelf).getManager().getAllBooksByUserIDAndBookId(userId, bookId).isBookDownloaded();
	}

	/** Whether the reader has heard onBookLoaded and onPageLoadingCompleted. */
	static boolean firstPageLoaded(PlayerActivity reader) {
		return field(reader, "bookVo") != null && field(reader, "mCurrentPageData") != null;
	}

	/** A private field of the reader (the screen keeps its state to itself). */
	static Object field(PlayerActivity reader, String name) {
		try {
			java.lang.reflect.Field field = PlayerActivity.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(reader);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The book's tile in the shelf's current tab. Our minimal shelf layout leaves the tab pager no
	 * height on the small test screen, so the tab's list is laid out at a reading size first and
	 * builds its rows.
	 */
	private static BookCollectionBookView tile(BookShelfActivity shelf, long bookId) {
		ViewGroup pager = shelf.findViewById(R.id.bookviewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View list = pager.getChildAt(i).findViewById(R.id.downloadedList);
			list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 720, 2400);
			BookCollectionBookView found = tile(list, bookId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static BookCollectionBookView tile(View root, long bookId) {
		if (root instanceof BookCollectionBookView && ((BookCollectionBookView) root).getData() != null
				&& ((BookCollectionBookView) root).getData().getBookID() == bookId) {
			return (BookCollectionBookView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				BookCollectionBookView found = tile(((ViewGroup) root).getChildAt(i), bookId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
