package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.reflowableViewPager.ReflowableReaderFragment;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBookmarkActionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Job 30: the page's bookmark: added with a title, renamed, removed, and stored for the page it was made on. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

	/**
	 * Readers earlier tests left open (never destroyed) still hold the page icon and listen on the
	 * app's event bus, where they would take this reader's icon: both are let go.
	 */
	@Before
	public void forgetEarlierReaders() throws ReflectiveOperationException {
		Field icon = ReflowableReaderFragment.class.getDeclaredField("bookMarkView");
		icon.setAccessible(true);
		icon.set(null, null);
		Field bus = RxBus.class.getDeclaredField("instance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	@After
	public void clear() {
		ReaderState.clear();
		ReaderDriver.forget();
	}

	/** Taps the page's bookmark icon; returns the popup it opens. */
	private static CustomBookmarkActionHandler tapBookmark(PlayerActivity reader) {
		return tapBookmark(reader, icon(reader));
	}

	private static CustomBookmarkActionHandler tapBookmark(PlayerActivity reader, BookMarkView icon) {
		icon.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CustomBookmarkActionHandler popup = (CustomBookmarkActionHandler) ReaderDriver.field(reader, "mBookmarkActionHandler");
		assertTrue(popup.isShowing());
		return popup;
	}

	/** The bookmark icon the reader put in the page. */
	private static BookMarkView icon(PlayerActivity reader) {
		return (BookMarkView) ((ViewGroup) reader.findViewById(R.id.bookmarkviewlayout)).getChildAt(0);
	}

	private static <T extends View> T child(View popup, Class<T> type) {
		ViewGroup root = (ViewGroup) popup;
		for (int i = 0; i < root.getChildCount(); i++) {
			if (type.isInstance(root.getChildAt(i))) {
				return type.cast(root.getChildAt(i));
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " in the bookmark popup");
	}

	private static ArrayList<BookMarkVO> onPage(PlayerActivity reader) {
		String folio = ((IPage) ReaderDriver.field(reader, "mCurrentPageData")).getFolioID();
		return DatabaseManager.getInstance(reader).getBookMarkOnPage(501, folio, 1001);
	}

	@Test
	public void bookmarkIsAddedRenamedAndRemoved() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1001);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, onPage(reader).size());

		CustomBookmarkActionHandler popup = tapBookmark(reader);
		child(popup.getContentView(), EditText.class).setText("Forces");
		popup.dismiss();
		assertEquals(1, onPage(reader).size());
		assertEquals("Forces", onPage(reader).get(0).getBookmarkTitle());
		assertEquals(PlayerUIConstants.BM_IC_ADDED_TEXT, icon(reader).getText().toString());

		popup = tapBookmark(reader);
		child(popup.getContentView(), EditText.class).setText("Newton's laws");
		popup.dismiss();
		assertEquals(1, onPage(reader).size());
		assertEquals("Newton's laws", onPage(reader).get(0).getBookmarkTitle());

		popup = tapBookmark(reader);
		child(popup.getContentView(), Button.class).performClick();
		assertEquals(0, onPage(reader).size());
		assertEquals(0, DatabaseManager.getInstance(reader).getAllBookMarkForToc(501, 1001).size());
		assertEquals(PlayerUIConstants.BM_IC_TEXT, icon(reader).getText().toString());
	}

	/** A bookmark made on a reflowable book's second chapter, swiped to, is stored for that chapter. */
	@Test
	public void bookmarkIsStoredForTheChapterSwipedTo() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1001);
		// The second chapter, loaded beside the first, is swiped to.
		ReflowableReaderFragment.getViewPager().setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		CustomBookmarkActionHandler popup = tapBookmark(reader);
		child(popup.getContentView(), EditText.class).setText("Seeds");
		popup.dismiss();
		assertEquals("Seeds", DatabaseManager.getInstance(reader).getBookMarkOnPage(501, "1", 1001).get(0).getBookmarkTitle());
		assertEquals(0, DatabaseManager.getInstance(reader).getBookMarkOnPage(501, "0", 1001).size());
	}

	/** On a book of fixed pages a bookmark is stored for its page, and its entry in the bookmark list opens that page. */
	@Test
	public void fixedPageBookmarkIsStoredForItsPageAndOpensIt() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		ViewPager pager = reader.findViewById(R.id.fixed_epub_pager);
		pager.setCurrentItem(1);
		AppDriver.idleUntil(() -> ReaderDriver.loaded(reader, "1"));
		CustomBookmarkActionHandler popup = tapBookmark(reader, (BookMarkView) ReaderDriver.field(reader, "bookmarkView"));
		child(popup.getContentView(), EditText.class).setText("Levers");
		popup.dismiss();
		assertEquals(1, DatabaseManager.getInstance(reader).getBookMarkOnPage(501, "1", 1009).size());

		pager.setCurrentItem(0);
		AppDriver.idleUntil(() -> ReaderDriver.loaded(reader, "i"));
		View toc = TableOfContentsTest.openToc(reader, "Bookmarks").getView();
		TableOfContentsTest.find(toc, "Bookmarks").performClick();
		AppDriver.idleUntil(() -> TableOfContentsTest.find(toc, "Levers") != null);
		TableOfContentsTest.tapRow(TableOfContentsTest.find(toc, "Levers"));
		AppDriver.idleUntil(() -> ReaderDriver.loaded(reader, "1"));
		assertEquals("1", OpenBookTest.folio(reader));
	}

	@Test
	public void bookmarkIconShowsAndClosingUnchangedStoresNothing() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1001);
		shadowOf(Looper.getMainLooper()).idle();
		// A chapter without a bookmark shows the icon to tap.
		assertEquals(PlayerUIConstants.BM_IC_TEXT, icon(reader).getText().toString());
		CustomBookmarkActionHandler popup = tapBookmark(reader);
		child(popup.getContentView(), EditText.class).setText("Motion");
		popup.dismiss();
		shadowOf(Looper.getMainLooper()).idle();

		// Opened and closed with no change: still one bookmark.
		tapBookmark(reader).dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, onPage(reader).size());

		// While the teacher reviews the student's book, the icon opens no popup.
		SDKManager.getInstance().setReviewMode(true);
		SDKManager.getInstance().setNewTeacherReviewModeOn(true);
		icon(reader).performClick();
		assertTrue(!((CustomBookmarkActionHandler) ReaderDriver.field(reader, "mBookmarkActionHandler")).isShowing());
		SDKManager.getInstance().setReviewMode(false);
		SDKManager.getInstance().setNewTeacherReviewModeOn(false);

		// Removed again, so the page is left as found.
		child(tapBookmark(reader).getContentView(), Button.class).performClick();
		assertEquals(0, onPage(reader).size());
	}
}
