package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 39: My Data lists the reader's highlights and notes of the book. */
@RunWith(RobolectricTestRunner.class)
public class MyDataTest {

	@After
	public void clear() {
		ReaderState.clear();
	}


	@Test
	public void myDataListsTheNotesOfTheBook() throws Exception {
		String note = "push and pull " + System.nanoTime();
		HighlightVO highlight = new HighlightVO();
		highlight.setFolioID("0");
		highlight.setHighlightedText("A force");
		highlight.setNoteData(note);
		highlight.setColor("#ffff00");
		highlight.setDateTime("2026-01-01 10:00:00");
		DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).insertHighlight(highlight, 1003, 501);

		PlayerActivity reader = ReaderDriver.open(1003);
		reader.findViewById(R.id.action_my_data).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		DialogFragment myData = null;
		for (Fragment f : reader.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialogFragment && f.getView() != null && AppDriver.shows(f.getView(), "A force\n" + note)) {
				myData = (DialogFragment) f;
			}
		}
		assertTrue(myData != null);
	}
}
