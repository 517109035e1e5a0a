package com.rentalio.kitaboocloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.services.adapter.KitabooServiceAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 8: change the password from the shelf's profile settings, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileChangePasswordTest {

	private static final String USER = "student";
	private static final String OLD = "student123";
	private static final String NEW = "student-new-8";

	@After
	public void restorePassword() throws Exception {
		String token = LoginSteps.token(USER, NEW);
		if (token != null) {
			LoginSteps.Reply back = new LoginSteps.Reply();
			KitabooServiceAPI.getObject().getServiceAdapter().changePasswordOfUser(token, USER, NEW, OLD, back);
			back.await();
		}
		LoginSteps.reset();
	}

	@Test
	public void newPasswordIsSentKeptAndSignsIn() throws Exception {
		AppDriver.signIn(USER, OLD);
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		shelf.findViewById(R.id.profile_pic_icon).performClick();
		NewProfileSetting profile = (NewProfileSetting) AppDriver.follow(shelf);

		profile.findViewById(R.id.changepassword).performClick();
		((EditText) profile.findViewById(R.id.profile_setting_change_password_old)).setText(OLD);
		((EditText) profile.findViewById(R.id.profile_setting_change_password_new)).setText(NEW);
		((EditText) profile.findViewById(R.id.profile_setting_change_password_renew)).setText(NEW);
		profile.findViewById(R.id.save).performClick();
		String done = profile.getString(R.string.toast_rest_password_success);
		AppDriver.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(done, ShadowToast.getTextOfLatestToast());
		assertEquals(NEW, DBController.getInstance(profile).getManager().getLogInUserVO().getPassword());
		assertNotNull(LoginSteps.token(USER, NEW));
	}
}
