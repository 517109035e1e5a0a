/*
 * Each test stores a highlight with a note on a folio straight into the database, opens the book,
 * opens My Data from the toolbar and clicks the row that shows the note. It then waits for the
 * reader to reach that page. For book 1003 that is folio 1 of the reader's current page data; for
 * reflowable book 1008 it is pager item 1.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.reflowableViewPager.ReflowableReaderFragment;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 39: My Data lists the reader's highlights and notes of the book; a tap on one opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MyDataTest {

	@After
	public void clear() {
		ReaderState.clear();
		ReaderDriver.forget();
	}

	/** A note the user made earlier on the page (a reflowable book's chapter) with this folio. */
	private static String note(long bookId, String folio) {
		// System.nanoTime makes each note's text unique, so an entry from an earlier note cannot
		// match the search.
		String note = "push and pull " + System.nanoTime();
		HighlightVO highlight = new HighlightVO();
		highlight.setFolioID(folio);
		highlight.setHighlightedText("A force");
		highlight.setNoteData(note);
		highlight.setColor("#ffff00");
		highlight.setDateTime("2026-01-01 10:00:00");
		DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).insertHighlight(highlight, bookId, 501);
		// The highlighted words and the note on two lines make up the text searched for in the My
		// Data dialog.
		return "A force\n" + note;
	}

	/** Opens My Data from the reader's toolbar and taps the entry that shows this text. */
	private static void tapEntry(PlayerActivity reader, String entry) {
		reader.findViewById(R.id.action_my_data).performClick();
		// Idling lets the dialog attach its view before the fragments are searched.
		shadowOf(Looper.getMainLooper()).idle();

		View shown = null;
		// Every DialogFragment that has a view is checked; if several show the text, the last one
		// found wins.
		for (Fragment f : reader.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialogFragment && f.getView() != null && AppDriver.shows(f.getView(), entry)) {
				shown = TableOfContentsTest.find(f.getView(), entry);
			}
		}
		assertTrue(shown != null);
		((View) shown.getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void myDataListsTheNotesOfTheBookAndOpensTheirPage() throws Exception {
		String entry = note(1003, "1");
		PlayerActivity reader = ReaderDriver.open(1003);
		assertEquals("0", OpenBookTest.folio(reader));

		tapEntry(reader, entry);
		AppDriver.idleUntil(() -> "1".equals(OpenBookTest.folio(reader)));
		assertEquals("1", OpenBookTest.folio(reader));
	}

	@Test
	public void myDataOpensTheChapterOfANoteInAReflowableBook() throws Exception {
		String entry = note(1008, "1");
		PlayerActivity reader = ReaderDriver.open(1008);
		assertEquals(0, ReflowableReaderFragment.getViewPager().getCurrentItem());

		tapEntry(reader, entry);
		AppDriver.idleUntil(() -> ReflowableReaderFragment.getViewPager().getCurrentItem() == 1);
		assertEquals(1, ReflowableReaderFragment.getViewPager().getCurrentItem());
	}
}
