package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.reflowableViewPager.ReflowableReaderFragment;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.FlagOn;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.ShelfBookActionsTest;
import com.rentalio.kitaboocloud.bookshelf_5_0.ShelfTest;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ReaderDriver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ReaderState;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Job 44, with is_ltpm_client on: after sign-in the shelf fetches each sub-category's books and
 * shows them in their category's tab; a book's cover opens its info dialog, whose button
 * downloads the book, then opens it in LTPMPlayerActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlagOn.Ltpm.class)
public class LtpmReaderTest {

	@Before
	@After
	public void clear() throws Exception {
		ReaderState.clear();
		ReaderDriver.forget();
		new ShelfTest().forgetShelfSingletons();
	}

	@Test
	public void theLtpmShelfShowsTheFetchedBooksAndOpensOneInTheLtpmReader() throws Exception {
		BookShelfActivity shelf = scienceTab();
		assertEquals(Arrays.asList(1003L, 1007L, 1009L), ShelfTest.bookIds(ShelfTest.tab("Science"), null));

		Activity reader = download(shelf, 1003);
		AppDriver.idleUntil(() -> pages(reader) == 2);

		// the renderer at ltpm_custom_layout shows the book's two pages
		assertEquals(LTPMPlayerActivity.class, reader.getClass());
		assertEquals(2, pages(reader));
	}

	@Test
	public void theFavouritesTabInFrontOfTheLtpmShelfShowsOnlyFavourites() throws Exception {
		BookShelfActivity shelf = scienceTab();
		// The reader has marked no book a favourite.
		ShelfTest.selectTab(shelf, "Favourites");
		assertEquals(0, ((ViewPager) shelf.findViewById(R.id.bookviewpager)).getCurrentItem());
		assertEquals(Arrays.asList(), ShelfTest.bookIds(ShelfTest.tab("Favourites"), null));
	}

	@Test
	public void aSecondSearchInTheLtpmReaderListsOnlyItsOwnMatch() throws Exception {
		Activity reader = download(scienceTab(), 1003);
		AppDriver.idleUntil(() -> pages(reader) == 2);
		reader.findViewById(R.id.action_search).performClick();
		SearchView box = reader.findViewById(R.id.editTxtSearchBox);
		ListView results = reader.findViewById(R.id.searchListView);
		box.setQuery("force", true);
		AppDriver.idleUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
		// "push" is one word on page 1.
		box.setQuery("push", true);
		AppDriver.idleUntil(() -> results.getAdapter().getCount() == 1);
		assertEquals(1, results.getAdapter().getCount());
	}

	@Test
	public void aReflowableBookOpensInTheLtpmReaderAndTurnsItsPages() throws Exception {
		Activity reader = reflowableBook();
		assertEquals(ReaderSession.getInstance().getChapters().get(0), shown(reader));

		ReflowableReaderFragment.getViewPager().setCurrentItem(1);
		AppDriver.idleUntil(() -> {
			ReaderDriver.finishPageLoads(reader);
			return shown(reader) == ReaderSession.getInstance().getChapters().get(1);
		});
		assertEquals(ReaderSession.getInstance().getChapters().get(1), shown(reader));
	}

	@Test
	public void aReflowableBookOpensOnceInTheLtpmReaderWithItsBookmarkIcon() throws Exception {
		reflowableBook();

		// one pager item a chapter, and the bookmark icon on the reader's screen
		assertEquals(2, ReflowableReaderFragment.getViewPager().getAdapter().getCount());
		assertTrue(ReflowableReaderFragment.getBookMarkView().isShown());
	}

	@Test
	public void aReflowableBookReopensAtTheChapterItWasLeftOn() throws Exception {
		// Left on its second chapter.
		Activity reader = reflowableBook();
		ReflowableReaderFragment.getViewPager().setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		reader.onBackPressed();

		Activity again = showing(read(AppDriver.opened(BookShelfActivity.class), 1007));
		assertEquals(1, ReflowableReaderFragment.getViewPager().getCurrentItem());
		assertEquals(ReaderSession.getInstance().getChapters().get(1), shown(again));
	}

	/** Opens the reflowable 1007 in the LTPM reader from the Science tab; returns the reader once it shows a page. */
	private static Activity reflowableBook() throws Exception {
		return showing(download(scienceTab(), 1007));
	}

	/** The reader, once it shows a page. */
	private static Activity showing(Activity reader) throws Exception {
		AppDriver.idleUntil(() -> {
			ReaderDriver.finishPageLoads(reader);
			return shown(reader) != null;
		});
		return reader;
	}

	/** Signs in as the reader and shows the shelf's Science tab, once its sub-category's books are fetched. */
	private static BookShelfActivity scienceTab() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 100000, 100000, 100000);
		AppDriver.signIn("reader", "reader123");
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		AppDriver.idleUntil(() -> ShelfTest.db().getAllBooksBySubCategoryNameANDUserID(ShelfTest.READER, "Science", "Physics", "").size() == 3);
		ShelfTest.selectTab(shelf, "Science");
		return shelf;
	}

	/** Downloads the book from its info dialog in the Science tab, then opens it with Read; returns the reader. */
	private static Activity download(BookShelfActivity shelf, long bookId) throws Exception {
		openDialogButton(shelf, bookId, "Download");
		AppDriver.idleUntil(() -> ShelfBookActionsTest.downloaded().contains(bookId));
		ShadowDialog.getLatestDialog().dismiss();
		return read(shelf, bookId);
	}

	/** Opens the downloaded book with Read in its info dialog; returns the reader. */
	private static Activity read(BookShelfActivity shelf, long bookId) throws Exception {
		openDialogButton(shelf, bookId, "Read");
		AppDriver.idleUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
		return AppDriver.follow(shelf);
	}

	/** The page the LTPM reader heard has loaded last. */
	private static Object shown(Activity ltpm) {
		try {
			java.lang.reflect.Field page = LTPMPlayerActivity.class.getDeclaredField("pageVo");
			page.setAccessible(true);
			return page.get(ltpm);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the cover of the book in the Science tab, then the open/download button of the dialog it opens, which reads label. */
	private static void openDialogButton(BookShelfActivity shelf, long bookId, String label) {
		ShelfBookActionsTest.tile(ShelfTest.tab("Science"), bookId).findViewById(R.id.imagecontainer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView button = ShadowDialog.getLatestDialog().findViewById(R.id.btnOpenDownload);
		assertEquals(label, button.getText().toString());
		button.performClick();
	}

	private static int pages(Activity ltpm) {
		Fragment renderer = ((LTPMPlayerActivity) ltpm).getSupportFragmentManager().findFragmentById(R.id.ltpm_custom_layout);
		ViewPager pager = renderer == null || renderer.getView() == null ? null
				: (ViewPager) renderer.getView().findViewById(R.id.fixed_epub_pager);
		return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}
}
