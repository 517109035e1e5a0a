package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.renderer.AbstractPageView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;

import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;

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
		return reader(tapCover(user, password, bookId));
	}

	/** Back on the shelf the driver signed in to, taps the book's cover again (downloading it first if the shelf lacks it); returns the reader it opens. */
	static PlayerActivity reopen(long bookId) throws Exception {
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		download(shelf, bookId);
		tapTile(shelf, bookId);
		return reader(shelf);
	}

	/** The reader a tap on the opener starts, with its first page loaded. */
	private static PlayerActivity reader(Activity opener) throws Exception {
		final PlayerActivity before = AppDriver.opened(PlayerActivity.class);
		AppDriver.idleUntil(() -> AppDriver.opened(PlayerActivity.class) != before || next(opener, before));
		final PlayerActivity reader = AppDriver.opened(PlayerActivity.class);
		if (reader == null || reader == before) {
			throw new AssertionError("the shelf did not open the reader");
		}
		AppDriver.idleUntil(() -> {
			finishPageLoads(reader);
			return firstPageLoaded(reader);
		});
		if (!firstPageLoaded(reader)) {
			throw new AssertionError("the reader did not load the book's first page");
		}
		return reader;
	}

	/** Signs in, downloads the book from its tile (or its collection) and taps its cover; returns the screen tapped on. */
	public static Activity tapCover(String user, String password, long bookId) throws Exception {
		// Nothing is being opened yet (these flags outlive a test).
		BaseActivity.isReaderOpen = false;
		GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
		GlobalDataManager.getInstance().setCollMobilePreviewOpen(false);
		SDKManager.getInstance().setLastVisitedSuccess(false);
		// No link's book is waiting to be opened on the shelf's first launch.
		GlobalDataManager.getInstance().setLtifirstlaunch(false);
		// The device has room for the book (the download asks for twice its size).
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 100000, 100000, 100000);
		AppDriver.signIn(user, password);
		final BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		final long userId = UserController.getInstance(shelf).getUserVO().getUserID();
		BookCollectionBookView tile = tile(shelf, bookId);
		if (tile == null) {
			throw new AssertionError("book " + bookId + " is not on the shelf");
		}
		Activity from = shelf;
		if (((UserBookVO) tile.getData()).getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")) {
			// A book of a collection: its tile opens the collection, where the book is picked and
			// its button downloads it, then opens it.
			tile.findViewById(R.id.imagecontainer).performClick();
			AppDriver.idleUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
			final Activity collection = AppDriver.follow(shelf);
			from = collection;
			String title = DBController.getInstance(shelf).getManager().getAllBooksByUserIDAndBookId(userId, bookId).getBookTitle();
			AppDriver.idleUntil(() -> item(collection, title) != null);
			item(collection, title).findViewById(R.id.moreInfo).performClick();
			if (!downloaded(shelf, userId, bookId)) {
				collection.findViewById(R.id.btnDownload).performClick();
				waitForDownload(shelf, userId, bookId);
			}
			// A downloaded book opens with a tap on its cover.
			tap(collection.findViewById(R.id.stackImages));
		} else {
			download(shelf, bookId);
			tapTile(shelf, bookId);
		}
		return from;
	}

	/** Downloads the book from its tile on the shelf, unless the shelf has it. */
	private static void download(BookShelfActivity shelf, long bookId) throws InterruptedException {
		long userId = UserController.getInstance(shelf).getUserVO().getUserID();
		if (!downloaded(shelf, userId, bookId)) {
			tile(shelf, bookId).findViewById(R.id.download_icon_container).performClick();
			waitForDownload(shelf, userId, bookId);
		}
	}

	private static void tapTile(BookShelfActivity shelf, long bookId) {
		BookCollectionBookView tile = tile(shelf, bookId);
		tile.findViewById(R.id.imagecontainer).performClick();
		if (tile.getData().getBookAssetType().equalsIgnoreCase("EPUB")) {
			// An online EPUB's tile opens it 700 ms after the tap.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		}
	}

	/** Forgets the reader's user and open book, which live in singletons the next tests share. */
	public static void forget() {
		KitabooSDKModel.getInstance().setUserID(0);
		KitabooSDKModel.getInstance().setUserToken("");
		BaseActivity.isReaderOpen = false;
		GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
		SDKManager.getInstance().setLastVisitedSuccess(false);
	}

	/** The reader's Renderer, at custom_layout. */
	public static Renderer renderer(PlayerActivity reader) {
		return (Renderer) reader.getSupportFragmentManager().findFragmentById(R.id.custom_layout);
	}

	/**
	 * Turns the reader to the page at this pager index, as a swipe does, and returns the view of a
	 * link of this kind (for a link icon, of this link type) that the page shows, once it shows it.
	 */
	public static <T extends View> T onPage(PlayerActivity reader, int page, Class<T> kind, LinkVO.LinkType type) throws InterruptedException {
		ViewPager pager = reader.findViewById(R.id.fixed_epub_pager);
		pager.setCurrentItem(page);
		Object[] found = new Object[1];
		AppDriver.idleUntil(() -> (found[0] = shown(pager, kind, type)) != null);
		if (found[0] == null) {
			throw new AssertionError("page " + page + " shows no " + kind.getSimpleName() + " " + type);
		}
		return kind.cast(found[0]);
	}

	/** The view of a link icon of this type on the page at this pager index, as onPage. */
	public static LinkView icon(PlayerActivity reader, int page, LinkVO.LinkType type) throws InterruptedException {
		return onPage(reader, page, LinkView.class, type);
	}

	private static View shown(ViewPager pager, Class<?> kind, LinkVO.LinkType type) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) pager.getChildAt(i);
			for (int j = 0; page instanceof AbstractPageView && ((AbstractPageView) page).getPage() == pager.getCurrentItem() && j < page.getChildCount(); j++) {
				View view = page.getChildAt(j);
				if (kind.isInstance(view) && view.isShown() && (type == null || ((LinkView) view).getType() == type)) {
					return view;
				}
			}
		}
		return null;
	}

	private static boolean next(Activity opener, PlayerActivity before) {
		try {
			return AppDriver.follow(opener) != null && AppDriver.opened(PlayerActivity.class) != before;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static final Map<WebView, Object> FINISHED = new WeakHashMap<>();

	/**
	 * Robolectric's WebView loads nothing: for each page the reader has put in a WebView since the
	 * last call, its client hears that the page finished loading, as from the browser engine.
	 */
	public static void finishPageLoads(Activity reader) {
		finishPageLoads(reader.getWindow().getDecorView());
	}

	private static void finishPageLoads(View view) {
		if (view instanceof WebView) {
			WebView web = (WebView) view;
			ShadowWebView shadow = shadowOf(web);
			Object load = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL() : shadow.getLastLoadedUrl();
			if (load != null && FINISHED.get(web) != load && shadow.getWebViewClient() != null) {
				FINISHED.put(web, load);
				String url = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().baseUrl : shadow.getLastLoadedUrl();
				shadow.getWebViewClient().onPageFinished(web, url);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				finishPageLoads(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** A single tap, as the screen's gesture detector confirms it once no second tap follows. */
	public static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
	}

	/** A single tap on the fixed page in view. */
	public static void tapPage(PlayerActivity reader) {
		ViewPager pager = reader.findViewById(R.id.fixed_epub_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (((AbstractPageView) pager.getChildAt(i)).getPage() == pager.getCurrentItem()) {
				tap(pager.getChildAt(i));
			}
		}
	}

	private static void waitForDownload(Activity shelf, long userId, long bookId) throws InterruptedException {
		AppDriver.idleUntil(() -> downloaded(shelf, userId, bookId));
		if (!downloaded(shelf, userId, bookId)) {
			throw new AssertionError("the shelf did not download book " + bookId);
		}
	}

	/** The item of the collection's row that shows this title. */
	private static View item(Activity collection, String title) {
		ViewGroup row = (ViewGroup) ((ViewGroup) collection.findViewById(R.id.collectionListView)).getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			View item = row.getChildAt(i);
			if (item.getVisibility() == View.VISIBLE
					&& title.contentEquals(((TextView) item.findViewById(R.id.txtBookTitle)).getText())) {
				return item;
			}
		}
		return null;
	}

	private static boolean downloaded(Activity shelf, long userId, long bookId) {
		return DBController.getInstance(shelf).getManager().getAllBooksByUserIDAndBookId(userId, bookId).isBookDownloaded();
	}

	/** Whether the reader has heard onBookLoaded and onPageLoadingCompleted (onPageChanged sets mCurrentPageData before the page loads). */
	static boolean firstPageLoaded(PlayerActivity reader) {
		return field(reader, "bookVo") != null && field(reader, "pageVo") != null;
	}

	/** Whether the page the reader has loaded last (onPageLoadingCompleted) is the one with this folio. */
	static boolean loaded(PlayerActivity reader, String folio) {
		return field(reader, "pageVo") != null && folio.equals(((IPage) field(reader, "pageVo")).getFolioID());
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

	/** The book's tile in the shelf's tabs, their rows scrolled into view as the user does. */
	static BookCollectionBookView tile(BookShelfActivity shelf, long bookId) {
		ViewGroup pager = shelf.findViewById(R.id.bookviewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			BookCollectionBookView found = tile((ExpandableListView) pager.getChildAt(i).findViewById(R.id.downloadedList), bookId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The book's tile in a tab's rows: each row in turn is scrolled to the top of the list until it holds the tile. */
	public static BookCollectionBookView tile(ExpandableListView rows, long bookId) {
		BookCollectionBookView found = tile((View) rows, bookId);
		for (int row = 0; found == null && row < rows.getExpandableListAdapter().getGroupCount(); row++) {
			rows.setSelectedGroup(row);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			found = tile((View) rows, bookId);
		}
		return found;
	}

	static BookCollectionBookView tile(View root, long bookId) {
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
