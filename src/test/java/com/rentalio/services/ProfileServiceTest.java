/*
 * Sends ProfilePicUploadService intents and checks their effect on the signed-in user held by
 * UserController. The user is signed in through SignInTestSupport and copied into UserController
 * first. The test keeps a reference to that same UserVO. The service gives the test no callback,
 * so the test polls the UserVO's fields, or the latest toast, with StubServer.idleUntil.
 */
package com.rentalio.services;

import android.content.Context;
import android.content.Intent;

import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.background.ProfilePicUploadService;
import com.rentalio.services.kitaboo.response.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Profile edits sent by ProfilePicUploadService to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileServiceTest {

	/**
	 * buildIntentService(...).create() only builds and creates the service. The intent is then
	 * delivered by calling onStart by hand, with start id 1.
	 */
	private void upload(Intent intent) {
		Robolectric.buildIntentService(ProfilePicUploadService.class, intent).create().get().onStart(intent, 1);
	}

	@Test
	public void namesAreSavedAndAStaleTokenShowsTheMessage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LoginResponse reader = SignInTestSupport.login("student", "student123");
		UserController.getInstance(context).fillUserVOFromResponse(reader.getUserVoFromResponse());
		UserVO user = UserController.getInstance(context).getUserVO();

		Intent names = new Intent(context, ProfilePicUploadService.class);
		names.putExtra("firstName", "Susan");
		// The last name is sent empty, yet the stored "Student" is expected to survive. An empty
		// field must therefore leave the existing value in place.
		names.putExtra("lastName", "");
		upload(names);
		StubServer.idleUntil(() -> "Susan".equals(user.getFirstName()));
		assertEquals("Susan", user.getFirstName());
		assertEquals("Student", user.getLastName());

		// Replacing the token with "stale" makes the server refuse the picture upload. The toast
		// expected afterwards is the text sent in the profilePicMessage extra.
		user.setToken("stale");
		Intent picture = new Intent(context, ProfilePicUploadService.class);
		picture.putExtra("profilePicData", "aGVsbG8=");
		picture.putExtra("profilePicMessage", "upload failed");
		upload(picture);
		StubServer.idleUntil(() -> "upload failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("upload failed", ShadowToast.getTextOfLatestToast());
	}
}
