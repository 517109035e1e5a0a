/*
 * Checks the shelf's help overlay after a first sign-in. signIn must settle on HelpScreenActivity,
 * started exactly once, with the overlay showing the search, profile and add-new labels. A tap on
 * the overlay finishes it with closeMainLayout set in its result, and a later launch goes straight
 * to the shelf.
 */
package com.rentalio.kitaboocloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.helpscreen.HelpScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: after a first sign-in the shelf's help overlay labels its controls, closes on a tap and is not shown again. */
@RunWith(RobolectricTestRunner.class)
public class HelpOverlayTest {

	@After
	public void tearDown() {
		LoginSteps.reset();
	}

	@Test
	public void firstSignInShowsTheShelfHelpOnceUntilTapped() throws Exception {
		Activity shown = AppDriver.signIn("reader", "reader123");
		assertEquals(HelpScreenActivity.class, shown.getClass());
		// Counts help screens in AppDriver.OPENED, so a second start of the overlay fails the
		// test.
		assertEquals("the shelf starts its help once", 1, AppDriver.OPENED.stream().filter(a -> a instanceof HelpScreenActivity).count());
		// The overlay is the first child of the content view; shows searches it for each label.
		View overlay = ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(AppDriver.shows(overlay, shown.getString(R.string.search)));
		assertTrue(AppDriver.shows(overlay, shown.getString(R.string.profile)));
		assertTrue(AppDriver.shows(overlay, shown.getString(R.string.add_new)));

		overlay.performClick();
		assertTrue(shown.isFinishing());
		// The result intent must carry closeMainLayout as true; the lookup's false default makes a
		// missing extra fail.
		assertTrue(shadowOf(shown).getResultIntent().getBooleanExtra("closeMainLayout", false));
		// Dismissed once, it is not shown on the user's next visit.
		assertEquals(BookShelfActivity.class, AppDriver.launch().getClass());
	}
}
