package com.rentalio.kitaboocloud.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.cloudreader.LaunchActivity;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.SplashScreenActivity;
import com.rentalio.services.SignInTestSupport;
import com.rentalio.services.StubServer;
import com.rentalio.services.kitaboo.response.LoginResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the sign-in and account job tests share. */
final class LoginSteps {

	private LoginSteps() {
	}

	/** Signs in on the server stand-in alone; returns the session token, or null when refused. */
	static String token(String user, String password) throws Exception {
		StubServer.start();
		LoginResponse reply = SignInTestSupport.login(user, password);
		return reply == null ? null : reply.getToken();
	}

	/** Starts the app with this intent to LaunchActivity (a deep link) and returns the screen it settles on. */
	static Activity launch(Intent intent) throws Exception {
		StubServer.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		AppDriver.OPENED.clear();
		Activity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
		AppDriver.OPENED.add(launch);
		return AppDriver.settle(launch);
	}

	/** Leaves nothing signed in and no expired session behind for the next test class. */
	static void reset() {
		SplashScreenActivity.mIsSessionExpired = false;
		DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().logoutAllUsers();
	}
}
