/*
 * Checks that a user must sign in again after a long time away. Expiry depends on LOGIN_TIME, in
 * milliseconds, and RELOGIN_TIME, in days, both kept in myPrefs. The test rewrites both, pauses
 * and resumes the shelf through leaveAndReturn, and checks whether sign-in is demanded. A second
 * test shows that a deep link signs the user in again after expiry.
 */
package com.rentalio.kitaboocloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.cloudreader.LaunchActivity;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 2: back in the foreground after LOGIN_TIME + RELOGIN_TIME days, the user signs in again. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

	/**
	 * 86,400,000 ms; as a long it keeps 800 * DAY (69,120,000,000) from overflowing int.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@After
	public void tearDown() {
		LoginSteps.reset();
	}

	/** The user leaves the app (past the background delay) and comes back to the shelf. */
	private static void leaveAndReturn(Activity shelf) {
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(shelf);
		// Idling one second of main-looper time between pause and resume runs anything posted with
		// a delay of up to that long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		instrumentation.callActivityOnResume(shelf);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void returningAfterTheReloginDaysShowsTheSignInScreen() throws Exception {
		AppDriver.signIn("reader", "reader123");
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		SharedPreferences prefs = shelf.getSharedPreferences("myPrefs", 0);
		// One now serves all three cases, so each LOGIN_TIME is set against the same instant.
		long now = System.currentTimeMillis();

		// 6 days since sign-in is under a 7-day period, so no screen is started and the user stays
		// logged in.
		prefs.edit().putLong("RELOGIN_TIME", 7).putLong("LOGIN_TIME", now - 6 * DAY).commit();
		leaveAndReturn(shelf);
		assertNull(shadowOf(shelf).getNextStartedActivity());
		assertTrue(DBController.getInstance(shelf).getManager().isCheckLogin());

		// Without a relogin period a session never expires.
		prefs.edit().putLong("RELOGIN_TIME", 0).putLong("LOGIN_TIME", now - 800 * DAY).commit();
		leaveAndReturn(shelf);
		assertNull(shadowOf(shelf).getNextStartedActivity());

		// 8 days is past 7, so the login flag is cleared and the app settles on sign-in.
		prefs.edit().putLong("RELOGIN_TIME", 7).putLong("LOGIN_TIME", now - 8 * DAY).commit();
		leaveAndReturn(shelf);
		assertFalse(DBController.getInstance(shelf).getManager().isCheckLogin());
		assertEquals(NewLoginScreen.class, AppDriver.settle(shelf).getClass());
	}

	@Test
	public void linkAfterAnExpiredSessionSignsInAgain() throws Exception {
		Intent link = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class).setAction(Intent.ACTION_VIEW)
				.setData(Uri.parse("kitaboo://open?bookID=1001&usertoken=" + LoginSteps.token("reader", "reader123")));
		LoginSteps.launch(link);
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		// With a 1-day period and a sign-in 2 days ago, the next resume expires the session.
		shelf.getSharedPreferences("myPrefs", 0).edit().putLong("RELOGIN_TIME", 1)
				.putLong("LOGIN_TIME", System.currentTimeMillis() - 2 * DAY).commit();
		leaveAndReturn(shelf);
		assertEquals(NewLoginScreen.class, AppDriver.settle(shelf).getClass());

		// The same link, whose token the server still accepts, signs the user in again and opens
		// the shelf.
		LoginSteps.launch(link);
		assertNotNull(AppDriver.opened(BookShelfActivity.class));
		assertTrue(DBController.getInstance(shelf).getManager().isCheckLogin());
	}
}
