package com.rentalio.kitaboocloud.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.ShelfTest;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 22, 23 and 24 on a phone: the reader's "Starter Collection" (books 1001, 1002 and 1007 on the
 * server stand-in) opened from its tile on the shelf. The screen is tall so the shelf's rows are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class CollectionOnPhoneTest {

	private static final long READER = 501;

	@Before
	@After
	public void forgetTheOpenCollection() {
		// The device has room for the books.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 100000, 100000, 100000);
		GlobalDataManager.getInstance().setCollMobilePreviewOpen(false);
		GlobalDataManager.getInstance().setDownloadAllClicked(false);
		GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
		GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
		BaseActivity.isReaderOpen = false;
		// Opening a book hands the user to the reader's SDK model.
		KitabooSDKModel.getInstance().setUserID(0);
		KitabooSDKModel.getInstance().setUserToken("");
		KitabooSDKModel.getInstance().setAuthUserToken("");
		KitabooSDKModel.getInstance().setRoleName("");
		ResponseCache.setDefault(null);
	}

	/** The paths the app's HTTP calls ask for from now on, as the platform's response cache sees them. */
	private static List<String> asked() {
		List<String> asked = new CopyOnWriteArrayList<>();
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				asked.add(uri.getPath());
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				return null;
			}
		});
		return asked;
	}

	/** Signs in as the reader and taps the collection's tile on the shelf. */
	static BookCollectionMobilePreviewActivity openCollection() throws Exception {
		AppDriver.signIn("reader", "reader123");
		return openCollection(AppDriver.opened(BookShelfActivity.class));
	}

	static BookCollectionMobilePreviewActivity openCollection(BookShelfActivity shelf) throws Exception {
		return openCollection(shelf, "Starter Collection");
	}

	static BookCollectionMobilePreviewActivity openCollection(BookShelfActivity shelf, String title) throws Exception {
		View tile = tile(shelf.getWindow().getDecorView(), title);
		assertNotNull(tile);
		tile.findViewById(R.id.maincontainer).performClick();
		AppDriver.idleUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
		return (BookCollectionMobilePreviewActivity) AppDriver.follow(shelf);
	}

	static View tile(View view, String title) {
		if (view instanceof BookCollectionBookView
				&& title.contentEquals(((TextView) view.findViewById(R.id.txtBookTitle)).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = tile(((ViewGroup) view).getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The titles the collection's row shows (the row pads itself with two hidden copies). */
	static String titles(Activity screen) {
		return titles(screen.getWindow().getDecorView());
	}

	static String titles(View screen) {
		ViewGroup row = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.collectionListView)).getChildAt(0);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i).getVisibility() == View.VISIBLE) {
				out.append(out.length() == 0 ? "" : ", ").append(((TextView) row.getChildAt(i).findViewById(R.id.txtBookTitle)).getText());
			}
		}
		return out.toString();
	}

	static View shown(Activity screen, String title) {
		return shown(screen.getWindow().getDecorView(), title);
	}

	static View shown(View screen, String title) {
		ViewGroup row = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.collectionListView)).getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			View item = row.getChildAt(i);
			if (item.getVisibility() == View.VISIBLE && title.contentEquals(((TextView) item.findViewById(R.id.txtBookTitle)).getText())) {
				return item;
			}
		}
		return null;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static boolean downloaded(Activity screen, long book) {
		return DBController.getInstance(screen).getManager().getAllBooksByUserIDAndBookId(READER, book).isBookDownloaded();
	}

	@Test
	public void opensTheCollectionFetchesItsNextPageAndOpensTheSelectedBook() throws Exception {
		BookCollectionMobilePreviewActivity screen = openCollection();
		// The shelf stored the two books of the tile's category; with the end of the row on screen,
		// the collection's next page (the third book, of another category) comes from the server.
		String expected = "Ocean Notes, Seasons in Pictures, The Little Garden";
		AppDriver.idleUntil(() -> expected.equals(titles(screen)));
		assertEquals(expected, titles(screen));

		// Picking a book shows its details; its button downloads it; then its cover opens it.
		shown(screen, "The Little Garden").findViewById(R.id.moreInfo).performClick();
		assertEquals("The Little Garden", text(screen, R.id.txtbooktitle));
		screen.findViewById(R.id.btnDownload).performClick();
		AppDriver.idleUntil(() -> downloaded(screen, 1001));
		assertTrue(downloaded(screen, 1001));
		List<String> asked = asked();
		SDKManager.getInstance().setBookLastVisitedSuccess(false);
		ShadowToast.reset();
		shown(screen, "The Little Garden").findViewById(R.id.imagecontainer).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent reader = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(1001L, reader.getLongExtra("book_id", 0));
		// The book's last page is asked for the signed-in user.
		AppDriver.idleUntil(() -> asked.stream().anyMatch(path -> path.endsWith("/getLastPageAccessed")));
		assertTrue(asked.contains("/services/api/reader/books/1001/ANDROID/" + READER + "/getLastPageAccessed"));
		// A book never read has no last page, which is no error to show.
		AppDriver.idleUntil(() -> SDKManager.getInstance().isBookLastVisitedSuccess());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUpdateFetchedFromTheCollectionIsKept() throws Exception {
		BookCollectionMobilePreviewActivity screen = openCollection();
		AppDriver.idleUntil(() -> shown(screen, "The Little Garden") != null);
		shown(screen, "The Little Garden").findViewById(R.id.moreInfo).performClick();
		screen.findViewById(R.id.btnDownload).performClick();
		AppDriver.idleUntil(() -> downloaded(screen, 1001));
		// The device's copy is older than the server's version 1; started again, the app hears of it.
		UserBookVO onDevice = ShelfTest.book(1001);
		onDevice.setPreviousBookVersion("0");
		ShelfTest.db().setBookPreviousVersion(onDevice, READER);
		GlobalDataManager.getInstance().setCollMobilePreviewOpen(false);
		AppDriver.launch();
		BookCollectionMobilePreviewActivity again = openCollection(AppDriver.opened(BookShelfActivity.class));
		AppDriver.idleUntil(() -> shown(again, "The Little Garden") != null);
		shown(again, "The Little Garden").findViewById(R.id.moreInfo).performClick();
		assertEquals("Update", text(again, R.id.mBtnBookStatus));

		again.findViewById(R.id.btnDownload).performClick();
		AppDriver.idleUntil(() -> "1".equals(ShelfTest.book(1001).getPreviousBookVersion()));
		assertEquals("1", ShelfTest.book(1001).getPreviousBookVersion());
	}

	/** Taps an entry of the screen's more-options popup. */
	static void tapMoreOption(Activity screen, int id) {
		screen.findViewById(R.id.more_option).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadsAllBooksOfTheCollectionThenDeletesThemAll() throws Exception {
		BookCollectionMobilePreviewActivity screen = openCollection();
		AppDriver.idleUntil(() -> titles(screen).contains("Ocean Notes"));

		tapMoreOption(screen, R.id.downloadAll);
		AppDriver.idleUntil(() -> downloaded(screen, 1001) && downloaded(screen, 1002) && downloaded(screen, 1007));
		assertTrue(downloaded(screen, 1001) && downloaded(screen, 1002) && downloaded(screen, 1007));

		tapMoreOption(screen, R.id.deleteAll);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete all downloaded books of this collection?", shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idleUntil(() -> !downloaded(screen, 1001) && !downloaded(screen, 1002) && !downloaded(screen, 1007));
		assertFalse(downloaded(screen, 1001) || downloaded(screen, 1002) || downloaded(screen, 1007));
	}

	@Test
	public void searchesWithinTheCollection() throws Exception {
		BookCollectionMobilePreviewActivity screen = openCollection();
		AppDriver.idleUntil(() -> titles(screen).contains("Ocean Notes"));
		TextView box = screen.findViewById(R.id.mobileedtserachtext);

		screen.findViewById(R.id.mobileimgserach).performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		box.setText("garden");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("The Little Garden", titles(screen));
		assertEquals("The Little Garden", text(screen, R.id.txtbooktitle));

		// No match: the box closes and the app says so.
		box.setFocusable(true);
		box.setText("volcano");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.GONE, box.getVisibility());
		assertEquals("No books match your search.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void eachSearchFindsTheCollectionsBooksOnceAndClearingShowsThemAll() throws Exception {
		BookCollectionMobilePreviewActivity screen = openCollection();
		String all = "Ocean Notes, Seasons in Pictures, The Little Garden";
		AppDriver.idleUntil(() -> all.equals(titles(screen)));
		TextView box = screen.findViewById(R.id.mobileedtserachtext);
		screen.findViewById(R.id.mobileimgserach).performClick();
		box.setText("ocean");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("Ocean Notes", titles(screen));

		// A second word, typed over the first, is looked for in the whole collection: each ISBN holds it.
		box.setFocusable(true);
		box.setText("978");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(all, titles(screen));

		box.setText("ocean");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		screen.findViewById(R.id.mobileimgserach).performClick();
		assertEquals(all, titles(screen));
	}

	/** Searched before the row has fetched all its books: the page that comes meanwhile joins the collection, not the results. */
	@Test
	public void aPageFetchedDuringASearchJoinsTheCollectionWhereTheNextSearchFindsIt() throws Exception {
		// The screen's request for the books after the two the shelf stored is slow.
		CountDownLatch slow = hold("fetchCategoriesCollectionsBooks?", "&from=2&");
		BookCollectionMobilePreviewActivity screen = openCollection();
		assertEquals("Seasons in Pictures, The Little Garden", titles(screen));
		TextView box = screen.findViewById(R.id.mobileedtserachtext);
		screen.findViewById(R.id.mobileimgserach).performClick();
		box.setText("garden");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		slow.countDown();
		AppDriver.idleUntil(() -> !Utils.getSharedPreferenceBooleanValue(screen, "getBooklistServiceForScrolledCollection", true));
		assertEquals("The Little Garden", titles(screen));

		box.setFocusable(true);
		box.setText("ocean");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("Ocean Notes", titles(screen));
	}

	/** A search closed in a second collection shows that collection, not the one searched before it. */
	@Test
	public void aSearchClosedInAnotherCollectionShowsThatCollection() throws Exception {
		AppDriver.signIn("sailor", "sailor123");
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		BookCollectionMobilePreviewActivity trilogy = openCollection(shelf, "Tern Point Trilogy");
		trilogy.findViewById(R.id.mobileimgserach).performClick();
		TextView box = trilogy.findViewById(R.id.mobileedtserachtext);
		box.setText("fog");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		trilogy.onBackPressed();
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(trilogy);

		BookCollectionMobilePreviewActivity pair = openCollection(shelf, "Wren Harbour Pair");
		String both = "Moorings of Wren Harbour, Wren Harbour Charts";
		assertEquals(both, titles(pair));
		// The search opened and closed with nothing typed.
		pair.findViewById(R.id.mobileimgserach).performClick();
		pair.findViewById(R.id.mobileimgserach).performClick();
		assertEquals(both, titles(pair));
		box = pair.findViewById(R.id.mobileedtserachtext);
		box.setText("wren");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(both, titles(pair));
	}

	/** Holds the app's requests whose URL holds both parts until the latch is let go, as a slow network would. */
	private static CountDownLatch hold(String path, String query) {
		CountDownLatch latch = new CountDownLatch(1);
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) throws java.io.IOException {
				try {
					if (uri.toString().contains(path) && uri.toString().contains(query)) {
						latch.await(60, TimeUnit.SECONDS);
					}
				} catch (InterruptedException e) {
					throw new java.io.InterruptedIOException();
				}
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				return null;
			}
		});
		return latch;
	}
}
