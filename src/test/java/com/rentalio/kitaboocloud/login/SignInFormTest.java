/*
 * Exercises the sign-in form: field errors for empty inputs, the error view after a wrong
 * password, remember me across launches, the show-password toggle and the terms and privacy links.
 * submit fills in both fields and taps login. Each AppDriver.launch gives a new login screen, so
 * saved values can be checked there.
 */
package com.rentalio.kitaboocloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.kitaboocloud.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 (its error path) and 5: the sign-in form's messages, remember me, show/hide password, links. */
@RunWith(RobolectricTestRunner.class)
public class SignInFormTest {

	@After
	public void tearDown() {
		LoginSteps.reset();
	}

	/**
	 * Both fields are set on every call, so a value left by an earlier submit cannot carry over.
	 */
	private static void submit(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.useridEditTxt)).setText(user);
		((EditText) login.findViewById(R.id.passwordEditText1)).setText(password);
		login.findViewById(R.id.btnlogin1).performClick();
	}

	@Test
	public void emptyFieldsAndWrongPasswordShowTheMessagesAndSignNobodyIn() throws Exception {
		Activity login = AppDriver.launch();
		EditText user = login.findViewById(R.id.useridEditTxt);
		EditText password = login.findViewById(R.id.passwordEditText1);
		TextView error = login.findViewById(R.id.error_view);

		// An empty user and an empty password are each caught on their own field, without idling.
		submit(login, "", "reader123");
		assertEquals(login.getString(R.string.alert_empty_mail_id), user.getError().toString());
		submit(login, "reader", "");
		assertEquals(login.getString(R.string.alert_empty_password), password.getError().toString());

		// A wrong password needs the server's reply, so the test idles until the error view shows.
		submit(login, "reader", "not-the-password");
		AppDriver.idleUntil(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(login.getString(R.string.msg_invalid_login), error.getText().toString());
		assertTrue(user.isEnabled());
		// Nobody is logged in and no screen was started, so the form stays in place and usable.
		assertFalse(DBController.getInstance(login).getManager().isCheckLogin());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void rememberedNameAndPasswordFillTheFormOnTheNextStart() throws Exception {
		Activity login = AppDriver.launch();
		CheckBox remember = login.findViewById(R.id.rememberCheckBox);
		// Remember is ticked before a failed sign-in, and that is enough to save the name and
		// password.
		remember.performClick();
		assertTrue(remember.isChecked());
		submit(login, "reader", "not-the-password");
		TextView error = login.findViewById(R.id.error_view);
		AppDriver.idleUntil(() -> error.getVisibility() == View.VISIBLE);

		Activity again = AppDriver.launch();
		assertEquals("reader", ((EditText) again.findViewById(R.id.useridEditTxt)).getText().toString());
		assertEquals("not-the-password", ((EditText) again.findViewById(R.id.passwordEditText1)).getText().toString());
		// The new launch fills in both fields and keeps the box ticked.
		assertTrue(((CheckBox) again.findViewById(R.id.rememberCheckBox)).isChecked());

		// Unticked, the next sign-in forgets them.
		again.findViewById(R.id.rememberCheckBox).performClick();
		// Submitted with the box unticked, the saved password is dropped and the box starts
		// unticked.
		submit(again, "reader", "not-the-password");
		Activity third = AppDriver.launch();
		assertEquals("", ((EditText) third.findViewById(R.id.passwordEditText1)).getText().toString());
		assertFalse(((CheckBox) third.findViewById(R.id.rememberCheckBox)).isChecked());
	}

	@Test
	public void passwordIsShownOnRequestAndLinksOpenTheirPages() throws Exception {
		Activity login = AppDriver.launch();
		EditText password = login.findViewById(R.id.passwordEditText1);
		password.setText("secret");
		// A masked field has a transformation method; the toggle sets it to null to show the text
		// and sets one again to mask it.
		assertNotNull(password.getTransformationMethod());

		login.findViewById(R.id.txtPreview1).performClick();
		assertNull(password.getTransformationMethod());
		login.findViewById(R.id.txtPreview1).performClick();
		assertNotNull(password.getTransformationMethod());

		assertEquals(View.VISIBLE, login.findViewById(R.id.privacypolicy_termscondition_container).getVisibility());
		// The terms link starts LinkWebViewPlayer with the page address in the path extra.
		login.findViewById(R.id.link_terms_condition).performClick();
		Intent page = shadowOf(login).getNextStartedActivity();
		assertEquals(LinkWebViewPlayer.class.getName(), page.getComponent().getClassName());
		assertEquals("https://www.portal-f.example/terms-conditions", page.getStringExtra("path"));
		login.findViewById(R.id.link_privacy_policy).performClick();
		// The privacy link opens the same viewer; its address is not checked.
		assertEquals(LinkWebViewPlayer.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
