/*
 * Opens book 1003 through ReaderDriver, deletes any last-page picture saved in the book's data
 * folder, then presses back. It checks that the reader finishes with RESULT_OK and a bookID extra
 * of 1003, that the Trackingdata JSON's lastPage carries the same book id, and that the picture
 * file is not empty.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rentalio.kitaboo.constants.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 43: leaving the reader hands the shelf its result and keeps a picture of the last page. */
@RunWith(RobolectricTestRunner.class)
public class LeaveReaderTest {

	@After
	public void clear() {
		// Runs after each test, so state left by this opening does not reach the next test.
		ReaderState.clear();
	}


	@Test
	public void backReturnsTheBookAndItsTrackingAndKeepsTheLastPagePicture() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		File picture = new File(Utils.getAppDataFolder(reader) + 1003 + File.separator, "lastvisited_page.png");
		// Deleting the picture first means a non-empty file at the end can only have been written
		// by the back press.
		picture.delete();

		reader.onBackPressed();

		assertTrue(reader.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
		Intent result = shadowOf(reader).getResultIntent();
		assertEquals(1003, result.getLongExtra("bookID", 0));
		assertEquals(1003, new JSONObject(result.getStringExtra("Trackingdata")).getJSONObject("lastPage").getLong("bookID"));
		assertTrue(picture.length() > 0);
	}
}
