package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.reflowableViewPager.ReflowableReaderFragment;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 28, the last page from the server: a book the user last read on another device opens, on a
 * device that has no last page of its own, on the page the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class LastPageFromServerTest {

	/** What the test set on the server, to be put back: user, password, book. */
	private String[] changed;
	private JSONObject before;

	@After
	public void clear() throws Exception {
		ReaderDriver.forget();
		ReaderState.clear();
		GlobalDataManager.getInstance().setLastVisitedPageVO(null);
		SDKManager.getInstance().setBookLastVisitedSuccess(false);
		if (changed != null) {
			// The stand-in keeps a last page for good; one with no chapter (-1) is one the reader
			// passes over.
			keepLastPage(changed[0], changed[1], Long.parseLong(changed[2]),
					before != null ? before : new JSONObject().put("chapterid", -1).put("page", "0"));
		}
	}

	/** The user's last page of the book, as another device of theirs leaves it on the server. */
	private void keepLastPage(String user, String password, long bookId, JSONObject page) throws Exception {
		String token = OtherDevice.token(user, password);
		if (changed == null) {
			changed = new String[]{user, password, String.valueOf(bookId)};
			JSONObject kept = OtherDevice.call("GET", "services/api/reader/books/" + bookId + "/ANDROID/0/getLastPageAccessed", token, null);
			before = kept.has("LastPageFolio") ? new JSONObject(kept.getString("LastPageFolio")) : null;
		}
		OtherDevice.call("POST", "services/api/reader/analytics/other-device/ANDROID/saveTrackingData", token,
				new JSONObject().put("lastPage", new JSONObject(page.toString()).put("bookID", bookId)).toString());
	}

	@Test
	public void reflowableBookOpensOnTheChapterTheServerKeeps() throws Exception {
		keepLastPage("reader", "reader123", 1001, new JSONObject().put("chapterid", 2).put("page", "3")
				.put("positionIdentifier", "/6/6!/4/2"));
		// As the shelf does before it opens an EPUB (BookCollectionBookView.openBook), the app asks
		// the server for the book's last page.
		SDKManager.getInstance().setBookLastVisitedSuccess(false);
		new ServiceHandler(RuntimeEnvironment.getApplication(), "generic-client").fetchBookLastVisitedFolio(
				new IServiceResponseListener() {
					@Override
					public void requestCompleted(IServiceResponse response) {
					}

					@Override
					public void requestErrorOccured(ServiceException exception) {
					}
				}, OtherDevice.token("reader", "reader123"), 1001);
		AppDriver.idleUntil(() -> SDKManager.getInstance().isBookLastVisitedSuccess());

		// The device has no last page of its own for the book.
		ReaderDriver.open("reader", "reader123", 1001);
		AppDriver.idleUntil(() -> ReflowableReaderFragment.getViewPager().getCurrentItem() == 2);
		assertEquals(2, ReflowableReaderFragment.getViewPager().getCurrentItem());
	}
}
