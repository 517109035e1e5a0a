/*
 * Checks two-way UGC sync when a book opens. A note is posted for book 1003 through the server's
 * other-device endpoint, and a bookmark is written straight into the local database for the same
 * reader and book; then the reader is opened. The test waits until the remote note shows up among
 * the local highlights. It then fetches the server's list to find the local bookmark, and checks
 * that the local UGC data is empty.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertTrue;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.AppDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 41: opening a book syncs its UGC: what the device has not sent goes to the server, and what
 * the user made on another device comes down.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcSyncTest {

	@After
	public void clear() {
		ReaderState.clear();
	}


	/**
	 * User id shared by the local rows, the database queries and the 501 segment of the fetch URL;
	 * they must agree, or each check reads another user's data.
	 */
	private static final long READER = 501;

	@Test
	public void openingABookSendsUnsentUgcAndTakesInTheServers() throws Exception {
		// A per-run suffix keeps both texts unique, so a match cannot come from rows left by an
		// earlier run.
		String stamp = String.valueOf(System.nanoTime());
		String token = OtherDevice.token("reader", "reader123");
		JSONObject note = new JSONObject().put("localId", "1").put("type", "1").put("ugcData", "other device " + stamp)
				.put("metadata", "{}").put("pageId", "1").put("status", "N").put("createdOn", "2026-01-01 10:00:00");
		OtherDevice.call("POST", "services/api/reader/ugc/other-device/ANDROID/saveUGC", token, new JSONObject()
				.put("ugcBookList", new JSONArray().put(new JSONObject().put("bookID", 1003)
						.put("ugcList", new JSONArray().put(note)))).toString());
		BookMarkVO bookmark = new BookMarkVO();
		bookmark.setFolioID("0");
		bookmark.setBookmarkTitle("this device " + stamp);
		bookmark.setDateTime("2026-01-01 11:00:00");
		DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).insertBookMark(bookmark, READER, 1003);

		final PlayerActivity reader = ReaderDriver.open(1003);

		// The sync runs asynchronously after opening, so the test idles until the note is present;
		// the assertion then fails plainly if the wait ended without it.
		AppDriver.idleUntil(() -> hasNote(reader, "other device " + stamp));
		assertTrue(hasNote(reader, "other device " + stamp));
		JSONArray held = OtherDevice.call("GET", "services/api/reader/ugc/other-device/ANDROID/501/1003/fetchUGC?timestamp=0",
				token, null).getJSONArray("bookUgcList").getJSONObject(0).getJSONArray("ugcList");
		assertTrue(held.toString().contains("this device " + stamp));
		// Empty local UGC data for this reader and book shows the bookmark was not left behind on
		// the device.
		assertTrue(DatabaseManager.getInstance(reader).getUGCData(READER, 1003).length() == 0);
	}

	/**
	 * Scans the reader's highlights for book 1003 for one whose note text equals text exactly.
	 */
	private static boolean hasNote(PlayerActivity reader, String text) {
		for (HighlightVO vo : DatabaseManager.getInstance(reader).getHighlight(READER, 1003)) {
			if (text.equals(vo.getNoteData())) {
				return true;
			}
		}
		return false;
	}
}
