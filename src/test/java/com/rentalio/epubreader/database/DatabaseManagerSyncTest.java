package com.rentalio.epubreader.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;
import com.rentalio.kitaboocloud.datamodel.UserVO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** UGC rows through a sync round: N/M/D modes, the server's ids, and UGC fetched from the server. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerSyncTest {

	private static final long USER = 1;
	private static final long BOOK = 10;

	private Context mContext;
	private DatabaseManager mUGC;
	private BookShelfDBManager mDB;

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
		mUGC = DatabaseManager.getInstance(mContext);
		mDB = DBController.getInstance(mContext).getManager();
	}

	private JSONObject only(JSONArray pending) throws Exception {
		assertEquals(1, pending.length());
		return pending.getJSONObject(0);
	}

	@Test
	public void itemsCarryTheirModeUntilTheServerConfirms() throws Exception {
		long note = mUGC.insertUGC(USER, BOOK, "1", "p5", "c1", "a note", "{}", "2026-12-01");
		JSONObject sent = only(mUGC.getUGCData(USER, BOOK));
		assertEquals("N", sent.getString("status"));
		assertEquals(String.valueOf(note), sent.getString("localId"));
		assertEquals("p5", sent.getString("pageId"));

		// The save-UGC response gives the item its server id.
		assertEquals(note, mDB.updateServerIDForUGCData(mContext, "1", String.valueOf(note), "900", "t1", BOOK));
		assertEquals(0, mUGC.getUGCData(USER, BOOK).length());
		assertEquals(-1, mDB.updateServerIDForUGCData(mContext, "2", String.valueOf(note), "900", "t1", BOOK));

		mUGC.updateUGC(note, "an edited note", null);
		sent = only(mUGC.getUGCData(USER, BOOK));
		assertEquals("M", sent.getString("status"));
		assertEquals("900", sent.getString("id"));

		mUGC.deleteUGC(note);
		assertEquals("D", only(mUGC.getUGCData(USER, BOOK)).getString("status"));
		mDB.updateServerIDForUGCData(mContext, "1", String.valueOf(note), "900", "t2", BOOK);
		mDB.deleteMarkedUGCData(mContext, USER, BOOK);
		assertEquals(0, mUGC.getUGCData(USER, BOOK).length());
		assertEquals("the delete reached the server, so the row is gone", 0, count());
	}

	@Test
	public void anItemTheServerNeverHadIsRemovedAtOnceAndEditsStayNew() throws Exception {
		long highlight = mUGC.insertUGC(USER, BOOK, "2", "p1", "c1", "text", "{}", "");
		mUGC.updateUGC(highlight, "more text", null);
		assertEquals("N", only(mUGC.getUGCData(USER, BOOK)).getString("status"));

		mUGC.deleteUGC(highlight);
		assertEquals(0, mUGC.getUGCData(USER, BOOK).length());
		assertEquals(0, count());
	}

	@Test
	public void fetchedItemsAreStoredSyncedAndDoNotOverwriteUnsentChanges() throws Exception {
		UserVO user = new UserVO();
		user.setUserID(USER);
		ArrayList<UGCFetchResponseObject> fetched = new ArrayList<UGCFetchResponseObject>();
		fetched.add(item("500", "from the server", "N"));
		fetched.add(item("501", "another", "N"));
		assertTrue(mDB.updateUGCDataFromServer(mContext, user, fetched, BOOK));
		assertEquals("fetched items need no upload", 0, mUGC.getUGCData(USER, BOOK).length());
		assertEquals(2, count());

		// 501 is edited here before the next fetch; the server then deletes 500.
		long local501 = localID("501");
		mUGC.updateUGC(local501, "edited here", null);
		fetched.clear();
		fetched.add(item("500", "", "D"));
		fetched.add(item("501", "server copy", "M"));
		mDB.updateUGCDataFromServer(mContext, user, fetched, BOOK);

		assertEquals(1, count());
		JSONObject pending = only(mUGC.getUGCData(USER, BOOK));
		assertEquals("edited here", pending.getString("ugcData"));
		assertEquals("M", pending.getString("status"));
	}

	private static UGCFetchResponseObject item(String id, String data, String status) {
		UGCFetchResponseObject item = new UGCFetchResponseObject();
		item.setUGCID(id);
		item.setLocalID("0");
		item.setType("1");
		item.setUGCData(data);
		item.setMetaData("{}");
		item.setStatus(status);
		return item;
	}

	private int count() {
		android.database.Cursor c = mUGCDatabase().rawQuery("SELECT COUNT(*) FROM UGC", null);
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	private long localID(String ugcID) {
		android.database.Cursor c = mUGCDatabase().rawQuery("SELECT LocalID FROM UGC WHERE UGCID = ?", new String[] { ugcID });
		try {
			c.moveToFirst();
			return c.getLong(0);
		} finally {
			c.close();
		}
	}

	private android.database.sqlite.SQLiteDatabase mUGCDatabase() {
		return mUGC.db();
	}
}
