/*
 * Opens book 1003 in the reader, swipes its pager to the second item and leaves with back, then
 * looks for a TIMESPENTON_PAGE event for folio "1" twice: in the "Trackingdata" JSON of the result
 * intent and in the analytics stored for the signed-in user. The timeOnPage helper scans an event
 * array for that event, and the After hook clears ReaderState between tests.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 42: the time spent on each page read is tracked, saved on leaving and handed back with the result. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTimeTest {

	@After
	public void clear() {
		ReaderState.clear();
	}


	@Test
	public void timeOnAPageTurnedIsSavedAndReturned() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		long user = UserController.getInstance(reader).getUserVO().getUserID();
		// the reader swipes to the second page, reads it, then leaves
		((ViewPager) reader.findViewById(R.id.fixed_epub_pager)).setCurrentItem(1);
		// Runs the main looper's pending tasks so the page change is handled before the reader
		// leaves.
		shadowOf(Looper.getMainLooper()).idle();
		reader.onBackPressed();

		JSONArray sent = new JSONObject(shadowOf(reader).getResultIntent().getStringExtra("Trackingdata"))
				.getJSONArray("trackingData");
		// Pager item 1 carries folio "1"; the sent array is the failure message.
		assertTrue(sent.toString(), timeOnPage(sent, "1"));
		assertTrue(timeOnPage(new JSONArray(DatabaseManager.getInstance(reader).getAnalytics(user, 1003)), "1"));
	}

	/**
	 * Returns true at the first match and false for an empty array; any event lacking eventName,
	 * location or metadata.bookId makes the get calls throw JSONException.
	 */
	private static boolean timeOnPage(JSONArray events, String folio) throws Exception {
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.getJSONObject(i);
			if (event.getString("eventName").equals("TIMESPENTON_PAGE") && event.getString("location").equals(folio)
					&& event.getJSONObject("metadata").getLong("bookId") == 1003) {
				return true;
			}
		}
		return false;
	}
}
