package com.rentalio.kitaboocloud.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.services.StubServer;
import com.rentalio.services.SignInTestSupport;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The statistics of book 1003 (fixed pages) for the teacher of class "Grade 7 A" on the server
 * stand-in: first the class as a whole, then one student picked from the bottom sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsActivityTest {

	private AnalyticsActivity mScreen;

	private String text(int id) {
		return ((TextView) mScreen.findViewById(id)).getText().toString();
	}

	/** Opens the teacher's analytics of book 1003 in class C-7A, with the given asset type. */
	private void open(String assetType) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		UserController.getInstance(context).fillUserVOFromResponse(
				SignInTestSupport.login("teacher", "teacher123").getUserVoFromResponse());
		// The theme the splash screen parses from the assets at start.
		GlobalDataManager.getInstance().setTheme(new Gson().fromJson(new String(
				Files.readAllBytes(Paths.get("src/main/assets/bookshelftheme.json")), StandardCharsets.UTF_8), ThemeParent.class));

		Intent intent = new Intent(context, AnalyticsActivity.class);
		intent.putExtra("BookID", 1003L);
		intent.putExtra("asset_type", assetType);
		intent.putExtra("BookName", "Forces and Motion");
		intent.putExtra("book_type", "default");
		intent.putExtra("author_name", "C. Clark");
		intent.putExtra("classID", "C-7A");
		mScreen = Robolectric.buildActivity(AnalyticsActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheClassThenAStudentPickedFromTheSheet() throws Exception {
		open("BOOK");
		// Class as a whole: two students opened it 6 + 2 times and read 1260 + 540 s in 4 + 2 sessions.
		StubServer.idleUntil(() -> "8".equals(text(R.id.txtBookAssigned2)));
		assertEquals("Grade 7 A", text(R.id.txtClasses));
		assertEquals("8", text(R.id.txtBookAssigned2));
		assertEquals("/2", text(R.id.txtBookAssigned3));
		assertEquals("30", text(R.id.txtAvgReadingTime2));
		assertEquals("6", text(R.id.txtAvgReadingSession2));
		assertEquals("5", text(R.id.txtAvgReadingSessionTime2));
		assertEquals("1", text(R.id.txtAvgHighlightShared2));
		assertEquals("/5", text(R.id.txtAvgHighlightShared3));

		// The sheet lists the classes; a class lists all students and each student.
		mScreen.findViewById(R.id.class_details_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		StudentBottomSwipeDialogFragment sheet = (StudentBottomSwipeDialogFragment) mScreen.getSupportFragmentManager()
				.findFragmentByTag("analytic_bottom_fragment");
		ListView list = (ListView) sheet.getView();
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		StubServer.idleUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("All Students", list.getAdapter().getItem(0));
		assertEquals("Rita Reader", list.getAdapter().getItem(1));

		// Rita alone: opened (Yes, no total), 1260 s = 21 min over 4 sessions of 315 s = 5 min.
		list.performItemClick(null, 1, 1);
		StubServer.idleUntil(() -> "Yes".equals(text(R.id.txtBookAssigned2)));
		assertEquals("Rita Reader", text(R.id.txtClasses));
		assertEquals("Yes", text(R.id.txtBookAssigned2));
		assertEquals("21", text(R.id.txtAvgReadingTime2));
		assertEquals("4", text(R.id.txtAvgReadingSession2));
		assertEquals("5", text(R.id.txtAvgReadingSessionTime2));
		assertEquals("/4", text(R.id.txtAvgHighlightShared3));
		assertEquals("2", text(R.id.txtAvgPagesRead2));
		assertEquals("/2", text(R.id.txtAvgPagesRead3));
		assertFalse(sheet.isAdded());
	}

	/** On a phone held sideways, an EPUB book's analytics open in the phone's EPUB layout. */
	@Test
	@Config(qualifiers = "land")
	public void anEpubBooksAnalyticsOpenOnAPhoneHeldSideways() throws Exception {
		open("EPUB");
		StubServer.idleUntil(() -> "Grade 7 A".equals(text(R.id.txtClasses)));
		assertEquals("Grade 7 A", text(R.id.txtClasses));
	}
}
