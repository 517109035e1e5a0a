/*
 * Covers the forgot-password screen reached from the sign-in link. open launches the app, taps the
 * link and follows it to the started screen; send fills in the address and taps submit. A known
 * address brings up a confirmation dialog whose OK button returns to sign-in. An empty address is
 * refused on the field and an unknown one by a toast, and the screen stays open.
 */
package com.rentalio.kitaboocloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.NewForgotScreen;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: forgot password from the sign-in screen sends the reset request and returns to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

	@After
	public void tearDown() {
		LoginSteps.reset();
	}

	/**
	 * AppDriver.follow turns the activity started by the tap into a live one; the cast fails if
	 * the link opens any other screen.
	 */
	private static NewForgotScreen open() throws Exception {
		Activity login = AppDriver.launch();
		login.findViewById(R.id.txtforgotpassword1).performClick();
		return (NewForgotScreen) AppDriver.follow(login);
	}

	private static void send(NewForgotScreen forgot, String address) {
		((EditText) forgot.findViewById(R.id.edtemailid)).setText(address);
		forgot.findViewById(R.id.btnaccesssubmit).performClick();
	}

	@Test
	public void knownAddressIsConfirmedAndLeadsBackToSignIn() throws Exception {
		NewForgotScreen forgot = open();
		send(forgot, "reader@example.com");
		// The reply is asynchronous, so the test idles until a dialog exists and is showing.
		AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		android.app.Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.shows(shown.getWindow().getDecorView(), forgot.getString(R.string.forgot_email_send_success_msg)));
		((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settling from the forgot screen must land on sign-in, and the forgot screen must be
		// finishing.
		assertEquals(NewLoginScreen.class, AppDriver.settle(forgot).getClass());
		assertTrue(forgot.isFinishing());
	}

	@Test
	public void emptyOrUnknownAddressIsRefusedOnTheScreen() throws Exception {
		NewForgotScreen forgot = open();
		EditText address = forgot.findViewById(R.id.edtemailid);
		send(forgot, "");
		// Uses contains rather than equals, so the error may hold more text than the empty-address
		// message.
		assertTrue(address.getError().toString().contains(forgot.getString(R.string.alert_empty_mail_id)));

		send(forgot, "nobody@example.com");
		String failed = forgot.getString(R.string.forgot_email_send_fail_msg);
		AppDriver.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
		// After the failure toast the submit button is enabled again, and no other screen was
		// started.
		assertTrue(forgot.findViewById(R.id.btnaccesssubmit).isEnabled());
		assertEquals(null, shadowOf(forgot).getNextStartedActivity());
	}

	/** An empty address field that loses the focus stays on the screen, so it can be tapped again. */
	@Test
	public void anEmptyAddressFieldStaysAfterItLosesTheFocus() throws Exception {
		NewForgotScreen forgot = open();
		EditText address = forgot.findViewById(R.id.edtemailid);
		// Focus is taken and then dropped so that any focus-change handling on the field runs.
		address.requestFocus();
		address.clearFocus();
		assertEquals(View.VISIBLE, address.getVisibility());
	}
}
