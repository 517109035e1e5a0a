package com.rentalio.kitaboocloud.bookshelf_5_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.FlagOn;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 11-15 and 17: the shelf as it opens after the reader signs in (books 1001-1010 in
 * Literature, Media and Science), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	public static final long READER = 501;

	@Before
	@After
	public void forgetShelfSingletons() throws Exception {
		GlobalDataManager.getInstance().getStoreFragmentInstance().clear();
		GlobalDataManager.getInstance().getCateList().clear();
		Field kept = BookShelfFragmentController.class.getDeclaredField("bookShelfFragmentController");
		kept.setAccessible(true);
		kept.set(null, null);
	}

	/** Signs the reader in and waits until the first books of every category are stored. */
	public static BookShelfActivity openShelf() throws Exception {
		AppDriver.signIn("reader", "reader123");
		final BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		AppDriver.idleUntil(() -> db().getAllBooksByUserID(READER).size() >= 7);
		return shelf;
	}

	public static BookShelfDBManager db() {
		return DBController.getInstance(RuntimeEnvironment.getApplication()).getManager();
	}

	public static BookShelfTabFragment tab(String name) {
		return (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(name);
	}

	static ExpandableListView list(Fragment tab) {
		return tab.getView().findViewById(R.id.downloadedList);
	}

	/** The ids of the books a tab shows, over all its rows, or only those of one category. */
	public static List<Long> bookIds(Fragment tab, String category) {
		List<Long> ids = shownIds(tab, category);
		Collections.sort(ids);
		return ids;
	}

	/** The same ids in the order the tab shows them. */
	static List<Long> shownIds(Fragment tab, String category) {
		List<Long> ids = new ArrayList<>();
		ExpandableListAdapter rows = list(tab).getExpandableListAdapter();
		for (int g = 0; g < rows.getGroupCount(); g++) {
			UserCategoryVO row = (UserCategoryVO) rows.getGroup(g);
			if (category == null || category.equals(row.getCatagoryName())) {
				for (UserBookVO book : row.getCategoryBooks()) {
					ids.add(book.getBookID());
				}
			}
		}
		return ids;
	}

	/** Taps the tab with this label and lets the pager settle on it. */
	public static void selectTab(BookShelfActivity shelf, String label) throws Exception {
		TabLayout tabs = shelf.findViewById(R.id.book_tabs);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (label.contentEquals(tabs.getTabAt(i).getText())) {
				tabs.getTabAt(i).select();
				ViewPager pager = shelf.findViewById(R.id.bookviewpager);
				pager.setCurrentItem(i, false);
				AppDriver.settle(shelf);
				// The pager reports that it came to rest on the page, as it does after the scroll.
				((ViewPager.OnPageChangeListener) pager.getAdapter()).onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
			}
		}
		AppDriver.settle(shelf);
	}

	public static UserBookVO book(long id) {
		return db().getAllBooksByUserIDAndBookId(READER, id);
	}

	@Test
	public void shelfShowsItsFixedTabsThenEachCategoryWithItsBooks() throws Exception {
		BookShelfActivity shelf = openShelf();
		TabLayout tabs = shelf.findViewById(R.id.book_tabs);
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			labels.add(tabs.getTabAt(i).getText().toString());
		}
		assertEquals(Arrays.asList("All", "Downloaded", "Recently Viewed", "Favourites", "Literature", "Media", "Science"), labels);

		BookShelfTabFragment all = tab("All");
		AppDriver.idleUntil(() -> bookIds(all, "Science").size() == 3);
		// The Starter Collection's two Literature books (1001, 1002) are one tile.
		assertEquals(Arrays.asList(1001L, 1008L, 1010L), bookIds(all, "Literature"));
		assertEquals(Arrays.asList(1004L, 1005L, 1006L), bookIds(all, "Media"));
		assertEquals(Arrays.asList(1003L, 1007L, 1009L), bookIds(all, "Science"));
		// The reply's archive date is the publication date the date sorts compare.
		assertEquals("2024-06-15", book(1006).getPublicationDate());

		selectTab(shelf, "Science");
		AppDriver.idleUntil(() -> tab("Science") != null && bookIds(tab("Science"), null).size() == 3);
		assertEquals(Arrays.asList(1003L, 1007L, 1009L), bookIds(tab("Science"), null));
	}

	/**
	 * Job 15 on a phone, with is_AAO on: the top bar's more-options icon opens the overflow popup,
	 * whose "Sort by" orders each category's books by date, newest first until "Old to New".
	 */
	@Test
	@Config(shadows = FlagOn.Sort.class)
	public void sortByDateOrdersACategorysBooksOldToNewAndBack() throws Exception {
		BookShelfActivity shelf = openShelf();
		BookShelfTabFragment all = tab("All");
		AppDriver.idleUntil(() -> bookIds(all, "Media").size() == 3);
		assertEquals(Arrays.asList(1006L, 1005L, 1004L), shownIds(all, "Media"));

		sortBy(shelf, R.id.txtOldtoNew);
		assertEquals(Arrays.asList(1004L, 1005L, 1006L), shownIds(all, "Media"));
		sortBy(shelf, R.id.txtNewtoOld);
		assertEquals(Arrays.asList(1006L, 1005L, 1004L), shownIds(all, "Media"));
	}

	/** Taps the more-options icon, then "Sort by" in the popup it opens, then the sort's button. */
	private static void sortBy(BookShelfActivity shelf, int button) throws Exception {
		shelf.findViewById(R.id.profile_pic_icon).performClick();
		PopupWindow overflow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(overflow.isShowing());
		overflow.getContentView().findViewById(R.id.sortBy_container).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		AppDriver.settle(shelf);
	}

	@Test
	public void swipingUpACategoryFetchesTheBooksItLacks() throws Exception {
		BookShelfActivity shelf = openShelf();
		// The row holds only the first two of Media's three books, as after a first short page.
		db().removeUserBookMapping(READER, Collections.singletonList(book(1006)));
		selectTab(shelf, "Media");
		ExpandableListView media = list(tab("Media"));
		media.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		media.layout(0, 0, 1080, 4000);

		// A swipe up below the last row.
		long t = SystemClock.uptimeMillis();
		media.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 3900, 0));
		media.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 3600, 0));
		media.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 3300, 0));
		AppDriver.idleUntil(() -> db().getAllBooksByCategoryNameANDUserID(READER, "Media", "STUDENT").size() == 3);

		assertEquals(3, db().getAllBooksByCategoryNameANDUserID(READER, "Media", "STUDENT").size());
		assertEquals(Arrays.asList(1004L, 1005L, 1006L), bookIds(tab("Media"), null));
	}

	/** Job 1: the app started again while the reader is signed in shows the shelf's category rows. */
	@Test
	public void startingAgainWhileSignedInShowsJustTheCategoryRows() throws Exception {
		openShelf();
		AppDriver.launch();
		AppDriver.idleUntil(() -> tab("All") != null && bookIds(tab("All"), "Science").size() == 3);
		assertEquals(Arrays.asList("Literature", "Media", "Science"), rowNames(tab("All")));
	}

	static List<String> rowNames(Fragment tab) {
		List<String> names = new ArrayList<>();
		ExpandableListAdapter rows = list(tab).getExpandableListAdapter();
		for (int g = 0; g < rows.getGroupCount(); g++) {
			names.add(((UserCategoryVO) rows.getGroup(g)).getCatagoryName());
		}
		return names;
	}

	@Test
	public void pullToRefreshDropsABookTheServerNoLongerListsFromTheRows() throws Exception {
		openShelf();
		// Nothing changed on the server: the pull ends.
		pull(tab("All"));

		// A book shelved in an earlier session that the server has since withdrawn, shown when the app starts again.
		UserBookVO withdrawn = book(1003);
		withdrawn.setId(1099);
		db().insertBooksWithBookParentCategoryName(Collections.singletonList(withdrawn), "");
		db().insertUserBookMapping(READER, Collections.singletonList(withdrawn), false);
		AppDriver.launch();
		AppDriver.idleUntil(() -> tab("All") != null && bookIds(tab("All"), "Science").contains(1099L));
		assertEquals(Arrays.asList(1003L, 1007L, 1009L, 1099L), bookIds(tab("All"), "Science"));

		pull(tab("All"));
		assertNull(book(1099));
		assertEquals(Arrays.asList(1003L, 1007L, 1009L), bookIds(tab("All"), "Science"));
	}

	/** Pulls the tab down and waits until its spinner stops. */
	static void pull(BookShelfTabFragment tab) throws Exception {
		KitabooSwipeRefreshLayout pull = tab.getView().findViewById(R.id.swipe_refresh_layout);
		pull.setRefreshing(true);
		tab.onRefresh();
		AppDriver.idleUntil(() -> !pull.isRefreshing());
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void searchAsksTheServerOnlineAndFiltersByTitleAuthorOrIsbnOffline() throws Exception {
		BookShelfActivity shelf = openShelf();
		shelf.findViewById(R.id.search_icon).performClick();
		EditText box = shelf.findViewById(R.id.et_search_box);
		RecyclerView results = shelf.findViewById(R.id.search_recycler_view);
		View loader = shelf.findViewById(R.id.loader);

		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(shelf.getString(R.string.search_empty), String.valueOf(ShadowToast.getTextOfLatestToast()));

		box.setText("garden");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppDriver.idleUntil(() -> results.getAdapter().getItemCount() > 0);
		assertEquals(1, results.getAdapter().getItemCount());
		assertEquals(View.GONE, loader.getVisibility());

		ConnectivityManager cm = (ConnectivityManager) shelf.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		for (String key : new String[]{"9780000001003", "c. clark", "forces"}) {
			box.setText(key);
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			AppDriver.settle(shelf);
			assertEquals(key, 1, results.getAdapter().getItemCount());
			assertEquals(key, View.GONE, loader.getVisibility());
		}
	}

	@Test
	public void openingRecentlyViewedSendsTheSessionHistoryAndShowsTheServersList() throws Exception {
		BookShelfActivity shelf = openShelf();
		// As the shelf records a book opened offline: viewed now, not yet known to the server.
		UserBookVO viewed = book(1007);
		viewed.setRecentlyViewTimeStamp("2999-01-01 00:00:00");
		db().updateRecentlyViewSyncStatusIntoUserMapping(READER, Collections.singletonList(viewed), false);

		selectTab(shelf, "Recently Viewed");
		AppDriver.idleUntil(() -> db().getAllUnSyncedRecentlyViewedBooksByUserID(READER).isEmpty()
				&& bookIds(tab("Recently Viewed"), null).contains(1007L));

		assertTrue(db().getAllUnSyncedRecentlyViewedBooksByUserID(READER).isEmpty());
		assertTrue(bookIds(tab("Recently Viewed"), null).contains(1007L));
	}
}
