/*
 * Drives the access-code flow in two places: the access-code tab of the login screen before
 * sign-in, and the shelf's dialog after sign-in. Each case first submits an empty field to get the
 * local error, then a code the server refuses. It then checks the message shown and that the form
 * can still be used.
 */
package com.rentalio.kitaboocloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: an access code is a licence check; the stand-in refuses it and the app says so. */
@RunWith(RobolectricTestRunner.class)
public class AccessCodeTest {

	/**
	 * Runs after each test so that no signed-in user carries over.
	 */
	@After
	public void tearDown() {
		LoginSteps.reset();
	}

	@Test
	public void codeBeforeSignInIsRefusedOnTheAccessCodeTab() throws Exception {
		Activity login = AppDriver.launch();
		EditText code = login.findViewById(R.id.edtaccesskey1);
		TextView message = login.findViewById(R.id.acesscode);
		login.findViewById(R.id.btngo3).performClick();
		// An empty code gets the field error at once; no idling comes before this check.
		assertEquals(login.getString(R.string.alert_empty_accesscode), code.getError().toString());

		code.setText("ABCD-1234");
		login.findViewById(R.id.btngo3).performClick();
		// The refusal arrives asynchronously, so the test idles until the message view turns
		// visible.
		AppDriver.idleUntil(() -> message.getVisibility() == View.VISIBLE);

		assertEquals(login.getString(R.string.server_accesscode_invalid_msg), message.getText().toString());
		assertTrue(code.isEnabled());
		// No activity was started, so the user stays on the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void codeWhileSignedInIsRefusedInTheDialog() throws Exception {
		AppDriver.signIn("reader", "reader123");
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		shelf.findViewById(R.id.access_code).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog must be both of the access-code type and already showing.
		assertTrue(dialog instanceof AccessCodeDialog && dialog.isShowing());

		EditText code = dialog.findViewById(R.id.accesscodeedt);
		dialog.findViewById(R.id.btngo).performClick();
		assertEquals(shelf.getString(R.string.alert_empty_accesscode), code.getError().toString());
		code.setText("ABCD-1234");
		dialog.findViewById(R.id.btngo).performClick();
		String refused = shelf.getString(R.string.error_licence_unavailable);
		// Here the refusal comes as a toast rather than a text view, so the wait polls the latest
		// toast text.
		AppDriver.idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		// The go button stays enabled so that another code can be tried.
		assertTrue(dialog.findViewById(R.id.btngo).isEnabled());
	}
}
