/*
 * Follows one user's UGC rows for one book through a sync round. Rows written through
 * DatabaseManager are read back as the upload body UgcSyncService builds. Server replies built by
 * saveReply and fetchReply are then fed to the background sync and fetch handlers. The assertions
 * check which rows stay pending, with which status letter (N, M or D), and which rows leave the
 * UGC table. Each setUp takes the DatabaseManager singleton for the Robolectric application, and
 * every query filters by the fixed USER and BOOK ids.
 */
package com.rentalio.epubreader.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.services.handler.BookBackgroundFetchUGCHandler;
import com.rentalio.services.handler.BookBackgroundSyncHandler;

import e.a.service.request.UgcSyncService;
import com.rentalio.kitaboocloud.datamodel.UserVO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * UGC rows through a sync round as the app runs it: the save-UGC request body, the services
 * handlers applying the server's replies (its ids, confirmed deletes) and fetched UGC.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerSyncTest {

	/**
	 * Fixed ids used by every insert, query and reply in this class.
	 */
	private static final long USER = 1;
	private static final long BOOK = 10;

	private Context mContext;
	/**
	 * Taken from getInstance in each setUp; count() reaches its raw SQLite database through db().
	 */
	private DatabaseManager mUGC;

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
		mUGC = DatabaseManager.getInstance(mContext);
	}

	/**
	 * Asserts that exactly one item is pending and returns it, so callers check the count and read
	 * the item in one step; zero or several items fail the test.
	 */
	private JSONObject only(JSONArray pending) throws Exception {
		assertEquals(1, pending.length());
		return pending.getJSONObject(0);
	}

	/** The save-UGC reply the server sends for the given items (local id, server id, type). */
	private static JSONObject saveReply(long bookID, String... localServerType) throws Exception {
		// The varargs are read in strides of three, each group making one item; ("7", "900", "1")
		// becomes {localId: "7", id: "900", type: "1"}.
		JSONArray items = new JSONArray();
		for (int i = 0; i < localServerType.length; i += 3)
			items.put(new JSONObject().put("localId", localServerType[i]).put("id", localServerType[i + 1])
					.put("type", localServerType[i + 2]));
		// The items sit under one bookUgcList entry that carries bookID, next to a timestamp;
		// handleResponse is given the whole object.
		return new JSONObject().put("timestamp", "2026-12-13 10:00:00").put("bookUgcList",
				new JSONArray().put(new JSONObject().put("bookID", bookID).put("ugcList", items)));
	}

	/**
	 * Builds the save-UGC body as the upload would and returns the ugcList of its first book; a
	 * null body counts as nothing pending, so callers can assert a length of zero.
	 */
	private JSONArray sentItems() throws Exception {
		String body = new UgcSyncService(mContext, BOOK, "1.0", USER, "token", false, "").buildSaveUgcBody(BOOK, USER,
				false, "");
		if (body == null)
			return new JSONArray();
		// The request nests books under ugcBookList, while the replies built above use
		// bookUgcList.
		return new JSONObject(body).getJSONArray("ugcBookList").getJSONObject(0).getJSONArray("ugcList");
	}

	@Test
	public void aNoteIsSentWithItsModeUntilTheServerConfirmsIt() throws Exception {
		HighlightVO note = new HighlightVO();
		note.setFolioID("p5");
		note.setHighlightedText("a sentence");
		note.setNoteData("a note");
		long localID = mUGC.insertHighlight(note, BOOK, USER);
		// The local id is kept on the VO so later update and delete calls carry the id that the
		// reply's localId refers to.
		note.setLocalID(localID);
		JSONObject sent = only(sentItems());
		assertEquals("N", sent.getString("status"));
		// A highlight with note data is expected as type 1; the plain highlight in the next test
		// is type 2.
		assertEquals("1", sent.getString("type"));
		assertEquals(String.valueOf(localID), sent.getString("localId"));
		assertEquals("p5", sent.getString("pageId"));

		BookBackgroundSyncHandler handler = new BookBackgroundSyncHandler(mContext);
		// The reply maps the local id to server id 900; afterwards nothing is pending and the row
		// is found by that UGC id.
		handler.handleResponse(BOOK, USER, saveReply(BOOK, String.valueOf(localID), "900", "1"));
		assertEquals("nothing is left to send", 0, sentItems().length());
		assertEquals(900, mUGC.getHighlightByUGCID("900").getUGCID());

		note.setNoteData("an edited note");
		mUGC.updateHighlight(note, USER);
		sent = only(sentItems());
		assertEquals("M", sent.getString("status"));
		assertEquals("900", sent.getString("id"));
		// Confirming the edit clears the pending M, so the delete below is the only pending item.
		handler.handleResponse(BOOK, USER, saveReply(BOOK, String.valueOf(localID), "900", "1"));

		mUGC.deleteUGCData(note);
		assertEquals("D", only(sentItems()).getString("status"));
		// The deleted row is still pending as D but already hidden from getHighlight.
		assertTrue("a deleted note is not shown", mUGC.getHighlight(USER, BOOK).isEmpty());
		handler.handleResponse(BOOK, USER, saveReply(BOOK, String.valueOf(localID), "900", "1"));
		assertEquals(0, sentItems().length());
		// count() has no user or book filter, so zero means the UGC table holds no rows at all.
		assertEquals("the delete reached the server, so the row is gone", 0, count());
	}

	@Test
	public void anItemTheServerNeverHadIsRemovedAtOnceAndEditsStayNew() throws Exception {
		HighlightVO highlight = new HighlightVO();
		highlight.setFolioID("p1");
		highlight.setHighlightedText("text");
		highlight.setLocalID(mUGC.insertHighlight(highlight, BOOK, USER));
		highlight.setColor("#ffff00");
		mUGC.updateHighlight(highlight, USER);
		// Read straight from getUGCData rather than through the request body.
		JSONObject sent = only(mUGC.getUGCData(USER, BOOK));
		assertEquals("N", sent.getString("status"));
		assertEquals("2", sent.getString("type"));

		mUGC.deleteUGCData(highlight);
		assertEquals(0, mUGC.getUGCData(USER, BOOK).length());
		assertEquals(0, count());
	}

	/** The fetch-UGC reply holding one item per (server id, data, status) triple. */
	private static JSONObject fetchReply(String... idDataStatus) throws Exception {
		JSONArray items = new JSONArray();
		// Same three-value stride as saveReply; each item also gets localId "0", type 1 and fixed
		// createdOn, metadata and important values.
		for (int i = 0; i < idDataStatus.length; i += 3)
			items.put(new JSONObject().put("id", idDataStatus[i]).put("localId", "0").put("ugcData", idDataStatus[i + 1])
					.put("type", "1").put("createdOn", "2026-12-01").put("metadata", "{}")
					.put("status", idDataStatus[i + 2]).put("important", "false"));
		// Unlike saveReply, the book entry has no bookID; the handler is given BOOK as an
		// argument.
		return new JSONObject().put("timestamp", "2026-12-13 10:00:00").put("bookUgcList",
				new JSONArray().put(new JSONObject().put("ugcList", items)));
	}

	@Test
	public void fetchedItemsAreStoredSyncedAndDoNotOverwriteUnsentChanges() throws Exception {
		UserVO user = new UserVO();
		user.setUserID(USER);
		// The fetch handler takes a UserVO rather than a bare id, so one is built with USER.
		BookBackgroundFetchUGCHandler handler = new BookBackgroundFetchUGCHandler(mContext);
		handler.handleResponse(BOOK, user, fetchReply("500", "from the server", "N", "501", "another", "N"));
		assertEquals("fetched items need no upload", 0, mUGC.getUGCData(USER, BOOK).length());
		assertEquals(2, mUGC.getHighlight(USER, BOOK).size());

		// 501 is edited here before the next fetch; the server then deletes 500.
		HighlightVO local501 = mUGC.getHighlightByUGCID("501");
		local501.setNoteData("edited here");
		mUGC.updateHighlight(local501, USER);
		// The server deletes 500 and sends its own copy of 501 as M, while 501 still has an unsent
		// local edit.
		handler.handleResponse(BOOK, user, fetchReply("500", "", "D", "501", "server copy", "M"));

		assertEquals(1, count());
		JSONObject pending = only(mUGC.getUGCData(USER, BOOK));
		// The local text is expected to win over "server copy", and the row stays pending as M.
		assertEquals("edited here", pending.getString("ugcData"));
		assertEquals("M", pending.getString("status"));
	}

	/**
	 * Counts every row of the UGC table through a raw query; the cursor is closed in finally even
	 * if reading it throws.
	 */
	private int count() {
		android.database.Cursor c = mUGCDatabase().rawQuery("SELECT COUNT(*) FROM UGC", null);
		try {
			// COUNT(*) always yields one row, so the result of moveToFirst is not checked.
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	private android.database.sqlite.SQLiteDatabase mUGCDatabase() {
		return mUGC.db();
	}
}
