package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.TeacherReviewFragment;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 40: a student hands in their work on a class book, and the teacher reviews it in the reader. */
@RunWith(RobolectricTestRunner.class)
public class TeacherReviewTest {

	@After
	public void clear() {
		ReaderState.clear();
	}

	@Test
	public void studentSubmitsAndTheTeacherOpensTheirPage() throws Exception {
		// the student's pen stroke on the first page, drawn in an earlier session
		PentoolVO stroke = new PentoolVO();
		stroke.setFolioID("0");
		stroke.setColor("#ff0000");
		stroke.setSize(4);
		stroke.getPointarray().add(new PointF(10, 20));
		stroke.getPointarray().add(new PointF(30, 40));
		DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).addPenMarkers(stroke, 1003, 503, true);

		PlayerActivity student = ReaderDriver.open("student", "student123", 1003);
		tapReview(student);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final String teacherToken = OtherDevice.token("teacher", "teacher123");
		AppDriver.idleUntil(() -> handedIn(teacherToken).contains("10.0,20.0;30.0,40.0"));

		// the student signs out (as the app does when a session ends); the teacher signs in
		DBController.getInstance(student).getManager().logoutUserByID(503);
		student.finish();
		final PlayerActivity teacher = ReaderDriver.open("teacher", "teacher123", 1003);
		tapReview(teacher);
		final TeacherReviewFragment review = (TeacherReviewFragment) teacher.getSupportFragmentManager()
				.findFragmentByTag("teacher review");
		AppDriver.idleUntil(() -> students(review) != null && students(review).getCount() > 0);
		ListView students = students(review);
		int sue = -1;
		for (int i = 0; i < students.getCount(); i++) {
			if ("503".equals(String.valueOf(students.getItemAtPosition(i)))) {
				sue = i;
			}
		}
		assertTrue(sue >= 0);
		students.performItemClick(students, sue, sue);
		AppDriver.idleUntil(() -> SDKManager.getInstance().isNewTeacherReviewModeOn());

		assertTrue(SDKManager.getInstance().isNewTeacherReviewModeOn());
		assertEquals("10.0,20.0;30.0,40.0", SDKManager.getInstance().getUserHashmap().get("0").getPenColl().get(0).getpentoolData());

		// Turned while the panel is open: the rebuilt panel closes, and the rebuilt reader closes as
		// its onCreate closes any rebuilt reader.
		tapReview(teacher);
		teacher.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		PlayerActivity turned = null;
		for (Activity resumed : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
			if (resumed instanceof PlayerActivity) {
				turned = (PlayerActivity) resumed;
			}
		}
		assertNotSame(teacher, turned);
		assertNull(turned.getSupportFragmentManager().findFragmentByTag("teacher review"));
		assertTrue(turned.isFinishing());
	}

	/**
	 * Taps the review item of the reader's action bar. A phone shows that item only for fixed-page
	 * (KITABOO) books and only when the account's UGC sharing setting is on, which the sign-in never
	 * stores; the tap reaches the reader as the item's tap would.
	 */
	private static void tapReview(PlayerActivity reader) {
		View item = new View(reader);
		item.setId(R.id.topbar_review);
		reader.onMenuItemClick(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String handedIn(String token) {
		try {
			return OtherDevice.call("GET", "services/api/reader/collab/other-device/ANDROID/503/1003/fetchStudentAnnotations",
					token, null).toString();
		} catch (Exception e) {
			return "";
		}
	}

	private static ListView students(TeacherReviewFragment review) {
		return review.getView() == null ? null : (ListView) ((android.view.ViewGroup) review.getView()).getChildAt(1);
	}
}
