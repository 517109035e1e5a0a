/*
 * Drives the profile settings screen under Robolectric: a signed-in reader opens the shelf, taps
 * the profile icon, picks the settings entry in the popup, and the test follows the started
 * activity to NewProfileSetting. One test saves edited names and checks three things: the
 * on-screen label, the lastName extra of the started service intent, and the stored user after the
 * upload handler runs. It then restores the last name. The other test checks that a wrong current
 * password, and a new password equal to the old one, are rejected with field errors before
 * anything is sent.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.services.background.ProfilePicUploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** Job 21: the profile settings opened from the shelf's profile icon. */
@RunWith(RobolectricTestRunner.class)
public class NewProfileSettingTest {

	/**
	 * Signs in with the fixed reader account first, so the shelf opened next has a user whose
	 * profile can be edited.
	 */
	private static NewProfileSetting openProfile() throws Exception {
		AppDriver.signIn("reader", "reader123");
		return openProfile(AppDriver.opened(BookShelfActivity.class));
	}

	/** Opens the profile settings from the entry of the phone shelf's more-options popup. */
	public static NewProfileSetting openProfile(BookShelfActivity shelf) throws Exception {
		shelf.findViewById(R.id.profile_pic_icon).performClick();
		// The settings entry lives in the popup that the icon click shows, so it is reached
		// through the application's latest popup window rather than the shelf's own views.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.profile_setting_container).performClick();
		return (NewProfileSetting) AppDriver.follow(shelf);
	}

	/** Runs the upload the screen started, as the service would in the background. */
	private static void runUpload(Intent sent) throws Exception {
		ProfilePicUploadService service = Robolectric.buildIntentService(ProfilePicUploadService.class, sent).create().get();
		// onHandleIntent is protected, so reflection makes it callable; it then runs on the test
		// thread, and the upload's effect can be asserted right after the call.
		Method handle = ProfilePicUploadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, sent);
	}

	@Test
	public void savedNamesAreShownSentToTheServerAndKeptForTheUser() throws Exception {
		NewProfileSetting profile = openProfile();
		((EditText) profile.findViewById(R.id.usernameedittext)).setText("Rita");
		((EditText) profile.findViewById(R.id.useridEditText)).setText("Renamed");
		profile.findViewById(R.id.edit_profile_save).performClick();

		assertEquals("Renamed", ((TextView) profile.findViewById(R.id.lastname)).getText().toString());
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("Renamed", sent.getStringExtra("lastName"));
		// The restore sits in finally, so even a failed assertion leaves the server's user record
		// with the last name Reader, which the final assertion checks.
		try {
			runUpload(sent);
			assertEquals("Renamed", UserController.getInstance(profile).getUserVO().getLastName());
		} finally {
			// The server stand-in is shared: give the reader back the name.
			runUpload(new Intent(sent).putExtra("lastName", "Reader"));
		}
		assertEquals("Reader", UserController.getInstance(profile).getUserVO().getLastName());
	}

	@Test
	public void aPasswordChangeIsCheckedBeforeItIsSent() throws Exception {
		NewProfileSetting profile = openProfile();
		profile.findViewById(R.id.changepassword).performClick();
		EditText current = profile.findViewById(R.id.profile_setting_change_password_old);
		EditText fresh = profile.findViewById(R.id.profile_setting_change_password_new);
		EditText again = profile.findViewById(R.id.profile_setting_change_password_renew);

		current.setText("not-it-1");
		fresh.setText("newpass1");
		again.setText("newpass1");
		profile.findViewById(R.id.save).performClick();
		assertEquals(profile.getString(R.string.wrong_password), String.valueOf(current.getError()));

		// The current password is now right but the new one equals it, so the error moves from the
		// old-password field to the new-password field.
		current.setText("reader123");
		fresh.setText("reader123");
		again.setText("reader123");
		profile.findViewById(R.id.save).performClick();
		assertEquals(profile.getString(R.string.password_not_match), String.valueOf(fresh.getError()));
		// Nothing was sent: the save button is not waiting for a reply.
		assertTrue(profile.findViewById(R.id.save).isEnabled());
	}
}
