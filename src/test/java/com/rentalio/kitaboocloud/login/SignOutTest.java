/*
 * Signs in, opens the profile screen from the shelf, then taps sign-out twice. Cancelling the
 * first confirmation must leave the stored login flag set and the profile open. Accepting the
 * second must clear the flag, finish the profile and leave NewLoginScreen as the next activity.
 * Both taps go to the same profile activity, so the second dialog is read with getLatestDialog
 * after the first has been cancelled.
 */
package com.rentalio.kitaboocloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSettingTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: sign out from the shelf's profile screen: cancelled it keeps the user, confirmed it shows sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

	/**
	 * Runs after the test whether it passes or fails, so whatever LoginSteps.reset clears does not
	 * carry into another test.
	 */
	@After
	public void tearDown() {
		LoginSteps.reset();
	}

	@Test
	public void signOutKeepsTheUserUntilConfirmedThenShowsSignIn() throws Exception {
		AppDriver.signIn("reader", "reader123");
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		NewProfileSetting profile = NewProfileSettingTest.openProfile(shelf);

		profile.findViewById(R.id.btnLogOutcontainer).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Drains the main looper so work posted by the button click runs before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DBController.getInstance(profile).getManager().isCheckLogin());
		assertFalse(profile.isFinishing());

		profile.findViewById(R.id.btnLogOutcontainer).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.shows(confirm.getWindow().getDecorView(), profile.getString(R.string.signout_message)));
		// Only showing the dialog must not sign the user out yet.
		assertTrue(DBController.getInstance(profile).getManager().isCheckLogin());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(DBController.getInstance(profile).getManager().isCheckLogin());
		assertTrue(profile.isFinishing());
		assertEquals(NewLoginScreen.class, AppDriver.settle(profile).getClass());
	}
}
