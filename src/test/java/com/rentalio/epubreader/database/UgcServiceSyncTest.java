/*
 * Runs UGC upload and download against the server test support. One test signs in, inserts rows
 * and executes the save request directly, then checks the parsed reply and a refusal for a book
 * missing from the student's shelf. The other calls the service adapter's backgroundSync and polls
 * the database until the upload, and then a download after the local rows are deleted, can be
 * seen. Rows are written straight through insertUGC, and syncedRows counts only rows with a server
 * id and the synced flag set.
 */
package com.rentalio.epubreader.database;

import android.content.Context;
import android.database.Cursor;

import com.rentalio.database.controller.DBController;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.services.SignInTestSupport;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.LoginResponse;

import e.a.service.request.UgcSyncService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** UGC save and fetch against the server stand-in: the e.a save request and the adapter's background sync. */
@RunWith(RobolectricTestRunner.class)
public class UgcServiceSyncTest {

	private Context context;
	private DatabaseManager db;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		db = DatabaseManager.getInstance(context);
	}

	/** Synced rows of the book holding this text (the shared stand-in keeps other runs' rows too). */
	private int syncedRows(long userID, long bookID, String text) {
		// UGCID <> '' and IsSynced = 1 keep only rows the server has acknowledged; LIKE on Data
		// with the run's own text leaves out rows from other runs. For example, "tides 123"
		// matches Data {"text":"tides 123"}.
		Cursor c = db.db().rawQuery("SELECT COUNT(*) FROM UGC WHERE UserID = ? AND BookID = ? AND UGCID <> ''"
				+ " AND IsSynced = 1 AND Data LIKE ?", new String[] { "" + userID, "" + bookID, "%" + text + "%" });
		try {
			// COUNT(*) always yields one row.
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	@Test
	public void saveRequestGetsServerIdsAndBookOffTheShelfIsRefused() throws Exception {
		LoginResponse reader = SignInTestSupport.login("reader", "reader123");
		// Two rows for user 501 and book 1001, so the reply below is expected to list two items.
		db.insertUGC(501, 1001, "1", "page1", "1", "{\"text\":\"garden\"}", "{}", "2024-01-01");
		db.insertUGC(501, 1001, "2", "page2", "1", "{\"note\":\"rain\"}", "{}", "2024-01-02");
		// The request carries the token returned by the reader's sign-in.
		UgcSyncService save = new UgcSyncService(context, 1001, "1", 501, reader.getToken(), false, "");
		String reply = run(save);
		assertEquals(true, save.isValidResponse(reply));
		save.parseSuccessResponse(reply);
		// getData's map is keyed by the long book id, so the lookup uses 1001L.
		assertEquals(2, ((UGCSyncResponse) save.getData()).getListOfUGCItems().get(1001L).getUGCItems().size());

		// the student's shelf has no book 1002
		LoginResponse student = SignInTestSupport.login("student", "student123");
		// A row for a book the student cannot reach, so the save is expected to be refused.
		db.insertUGC(503, 1002, "1", "page1", "1", "{}", "{}", "2024-01-03");
		UgcSyncService refused = new UgcSyncService(context, 1002, "1", 503, student.getToken(), false, "");
		String error = run(refused);
		assertFalse(refused.isValidResponse(error));
		refused.parseErrorResponse(error);
		// The parsed error maps the field bookID to code 104.
		assertEquals(Integer.valueOf(104), refused.getData().getErrorMessage().getInvalidFields().get("bookID"));
	}

	@Test
	public void backgroundSyncSendsThenFetchesBack() throws Exception {
		LoginResponse reader = SignInTestSupport.login("reader", "reader123");
		// The signed-in user's record is stored locally before the background sync runs.
		DBController.getInstance(context).getManager().insertUser(reader.getUserVoFromResponse());
		// System.nanoTime makes the text unique to this run, so syncedRows does not count older
		// rows.
		String text = "tides " + System.nanoTime();
		db.insertUGC(501, 1007, "1", "page1", "1", "{\"text\":\"" + text + "\"}", "{}", "2024-02-01");

		KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(1007, 501);
		// backgroundSync finishes on its own, so the test polls until nothing is pending before it
		// counts.
		waitFor(() -> db.getUGCData(501, 1007).length() == 0);
		assertEquals(1, syncedRows(501, 1007, text));

		// a fresh device: the rows come back from the server
		db.deleteBookUGC(501, 1007);
		KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(1007, 501);
		waitFor(() -> syncedRows(501, 1007, text) == 1);
		assertEquals(1, syncedRows(501, 1007, text));
	}

	/**
	 * Executes the request synchronously with its own method and returns the raw response body for
	 * the validity check and parsing.
	 */
	private static String run(UgcSyncService request) {
		request.getNetworkRequest().execute(request.getRequestMethod());
		return request.getNetworkRequest().getResponse();
	}

	/**
	 * Polls every 10 ms, up to 500 times or about five seconds, and returns quietly on timeout;
	 * the assertion that follows reports the failure.
	 */
	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
	}
}
