/*
 * Drives the change-password form in profile settings. openForm signs in, opens the profile from
 * the shelf and taps change password; save fills the old, new and repeated fields and taps save.
 * One test changes the student password and checks the toast, the stored password and a fresh
 * sign-in. The other expects a local refusal and then a server refusal. restorePassword sets the
 * student password back so that later runs start from OLD.
 */
package com.rentalio.kitaboocloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSettingTest;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.services.adapter.KitabooServiceAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 8: change the password from the shelf's profile settings, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileChangePasswordTest {

	/**
	 * The success test uses its own account, so the reader account that other tests sign in with
	 * is never changed.
	 */
	private static final String USER = "student";
	private static final String OLD = "student123";
	private static final String NEW = "student-new-8";

	/**
	 * A sign-in with NEW succeeds only if the change went through; the service adapter then
	 * changes it back to OLD, and await blocks until the reply. A null token means there is
	 * nothing to undo.
	 */
	@After
	public void restorePassword() throws Exception {
		String token = LoginSteps.token(USER, NEW);
		if (token != null) {
			com.rentalio.services.SignInServiceTest.Result back = new com.rentalio.services.SignInServiceTest.Result();
			KitabooServiceAPI.getObject().getServiceAdapter().changePasswordOfUser(token, USER, NEW, OLD, back);
			back.await();
		}
		LoginSteps.reset();
	}

	/** Signs in and opens the change-password form from the shelf's profile icon. */
	private static NewProfileSetting openForm(String user, String password) throws Exception {
		AppDriver.signIn(user, password);
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		NewProfileSetting profile = NewProfileSettingTest.openProfile(shelf);
		profile.findViewById(R.id.changepassword).performClick();
		return profile;
	}

	/**
	 * The same value goes into both the new and the repeat fields, so a mismatch check cannot
	 * trigger.
	 */
	private static void save(NewProfileSetting profile, String current, String newPassword) {
		((EditText) profile.findViewById(R.id.profile_setting_change_password_old)).setText(current);
		((EditText) profile.findViewById(R.id.profile_setting_change_password_new)).setText(newPassword);
		((EditText) profile.findViewById(R.id.profile_setting_change_password_renew)).setText(newPassword);
		profile.findViewById(R.id.save).performClick();
	}

	@Test
	public void newPasswordIsSentKeptAndSignsIn() throws Exception {
		NewProfileSetting profile = openForm(USER, OLD);
		save(profile, OLD, NEW);
		String done = profile.getString(R.string.toast_rest_password_success);
		AppDriver.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(done, ShadowToast.getTextOfLatestToast());
		// The locally stored user now holds NEW as well, not only the server.
		assertEquals(NEW, DBController.getInstance(profile).getManager().getLogInUserVO().getPassword());
		assertNotNull(LoginSteps.token(USER, NEW));
	}

	@Test
	public void wrongOrOutdatedCurrentPasswordIsRefusedWithAMessage() throws Exception {
		NewProfileSetting profile = openForm("reader", "reader123");
		// A current password that differs from the held one is flagged on the old-password field
		// right after the click, with no idling, so no server reply is awaited.
		save(profile, "not-my-password", "reader-new-8");
		assertEquals(profile.getString(R.string.wrong_password),
				((EditText) profile.findViewById(R.id.profile_setting_change_password_old)).getError().toString());

		// The password was changed elsewhere since this sign-in: the app still holds the one it had.
		UserController.getInstance(profile).getUserVO().setUserPassword("reader-before");
		// The held password now matches the typed one, so the local check passes and the request
		// reaches the server, which still has reader123 and refuses it.
		save(profile, "reader-before", "reader-new-8");
		String refused = profile.getString(R.string.error_invalid_credentials);
		AppDriver.idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		assertTrue(profile.findViewById(R.id.save).isEnabled());
		// The new password did not take effect on the server.
		assertNull(LoginSteps.token("reader", "reader-new-8"));
	}
}
