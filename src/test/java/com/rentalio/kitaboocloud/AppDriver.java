package com.rentalio.kitaboocloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalio.kitaboo.cloudreader.LaunchActivity;
import com.rentalio.services.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would for the job tests: starts it from LaunchActivity with the server
 * stand-in running, follows the activities it starts, and signs in through the sign-in form.
 */
public final class AppDriver {

	/** Every activity the driver has created since the app started, in order. */
	public static final List<Activity> OPENED = new ArrayList<>();

	private AppDriver() {
	}

	/** The last activity of that class the driver created, or null. */
	public static <T extends Activity> T opened(Class<T> type) {
		for (int i = OPENED.size() - 1; i >= 0; i--) {
			if (type.isInstance(OPENED.get(i))) {
				return type.cast(OPENED.get(i));
			}
		}
		return null;
	}

	/** Starts the app and returns the screen it settles on. */
	public static Activity launch() throws Exception {
		StubServer.start();
		// The storage permission the splash screen asks for, as the user grants it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		OPENED.clear();
		Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		OPENED.add(launch);
		return settle(launch);
	}

	/** Runs the looper and follows each activity started, until none starts for a while. */
	public static Activity settle(Activity shown) throws Exception {
		for (int quiet = 0; quiet < 15; quiet++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(30);
			Activity next = follow(shown);
			if (next != null) {
				shown = next;
				quiet = 0;
			}
		}
		return shown;
	}

	/** The activity the given one started last, created and shown, or null. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		Activity created = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		OPENED.add(created);
		return created;
	}

	/** Starts the app and signs in on its sign-in form; returns the screen it settles on (the shelf's help
	 * overlay until the user has dismissed it once). */
	public static Activity signIn(String user, String password) throws Exception {
		Activity login = launch();
		((TextView) login.findViewById(R.id.useridEditTxt)).setText(user);
		((TextView) login.findViewById(R.id.passwordEditText1)).setText(password);
		login.findViewById(R.id.btnlogin1).performClick();
		return settle(login);
	}

	/** Runs the main looper until done reports true, for at most ten seconds. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		StubServer.idleUntil(done);
	}

	/** Whether a visible view under root shows this text. */
	public static boolean shows(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
