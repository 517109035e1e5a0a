package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;


import com.rentalio.bookreader.views.note.NoteView;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 31: highlights take a colour and are deleted; sticky notes are added, edited, deleted and
 * commented. The test plays the rendering engine only where it reports to the reader (a highlight
 * drawn, a highlight or note icon tapped, with the page's highlights the reader gave it); the
 * user acts through the reader's highlight popup, note popup and alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class HighlightsAndNotesTest {

	@After
	public void clear() {
		ReaderState.clear();
		ReaderDriver.forget();
	}

	/** The user selects text on the page; the engine draws it in the default colour and reports it. */
	private static HighlightVO select(PlayerActivity reader, String text) {
		HighlightVO drawn = new HighlightVO();
		drawn.setLocalID(-1);
		drawn.setMode("N");
		drawn.setFolioID(OpenBookTest.folio(reader));
		drawn.setHighlightedText(text);
		drawn.setNoteData("");
		drawn.setColor("#FFFF00");
		reader.onHighlightDrawComplete(drawn);
		return onPage(reader, text);
	}

	/** The page's highlight with this text, as the reader handed the page's highlights to the engine. */
	private static HighlightVO onPage(PlayerActivity reader, String text) {
		for (HighlightVO vo : SDKManager.getInstance().getAllHighlightVO(OpenBookTest.folio(reader))) {
			if (text.equals(vo.getHighlightedText())) {
				return vo;
			}
		}
		return null;
	}

	/** A tap on the highlight: the engine reports it and shows the reader's highlight popup over it. */
	private static HighlightActionView tap(PlayerActivity reader, HighlightVO highlight) {
		reader.onHighlightTaped(highlight);
		HighlightActionView popup = (HighlightActionView) ReaderDriver.field(reader, "actionView");
		popup.show(reader.findViewById(R.id.fixed_epub_pager), 10, 10, highlight);
		return popup;
	}

	private static CustomNoteView notePopup(PlayerActivity reader) {
		CustomNoteView note = (CustomNoteView) ReaderDriver.field(reader, "mStickyNotePopup");
		assertTrue(note.isShowing());
		return note;
	}

	private static <T extends View> T find(View root, Class<T> type, int index) {
		ArrayList<View> found = new ArrayList<>();
		collect(root, type, found);
		return type.cast(found.get(index));
	}

	private static void collect(View view, Class<?> type, List<View> found) {
		if (type.isInstance(view)) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void highlightTakesAColourAndIsDeleted() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		String text = "A force is a push or a pull " + System.nanoTime();
		HighlightVO highlight = select(reader, text);
		assertNotNull(highlight);

		// Purple, the popup's third colour; the engine redraws the highlight and reports it.
		tap(reader, highlight).getChildAt(2).performClick();
		reader.onHighlightDrawComplete(highlight);
		assertEquals(reader.getString(R.string.note_new_purple_color), onPage(reader, text).getColor());

		// Tapped again, the popup marks purple; its delete asks first.
		HighlightActionView popup = tap(reader, onPage(reader, text));
		assertNotNull(popup.getChildAt(2).getBackground());
		popup.getChildAt(7).performClick();
		confirm();
		assertNull(onPage(reader, text));
	}

	@Test
	public void noteIsAddedEditedDeletedAndCommented() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		String text = "Friction slows motion " + System.nanoTime();
		// The popup's note item opens the note on the highlight; save stores it.
		tap(reader, select(reader, text)).getChildAt(5).performClick();
		find(notePopup(reader).getWindow().getDecorView(), EditText.class, 0).setText("Rub your hands");
		find(notePopup(reader).getWindow().getDecorView(), Button.class, 0).performClick();
		assertEquals("Rub your hands", onPage(reader, text).getNoteData());

		// A tap on the note's icon (the engine reports it) opens it with its text, to edit.
		reader.onNoteClick(onPage(reader, text));
		EditText note = find(notePopup(reader).getWindow().getDecorView(), EditText.class, 0);
		assertEquals("Rub your hands", note.getText().toString());
		note.setText("Rub your hands fast");
		find(notePopup(reader).getWindow().getDecorView(), Button.class, 0).performClick();
		assertEquals("Rub your hands fast", onPage(reader, text).getNoteData());

		// Delete asks first.
		reader.onNoteClick(onPage(reader, text));
		find(notePopup(reader).getWindow().getDecorView(), Button.class, 1).performClick();
		confirm();
		assertNull(onPage(reader, text));

		// A note the teacher shared is not the user's to edit: the user comments on it.
		HighlightVO shared = new HighlightVO();
		shared.setLocalID(-1);
		shared.setFolioID(OpenBookTest.folio(reader));
		shared.setHighlightedText("Gravity");
		shared.setNoteData("Why does the apple fall?");
		shared.setColor("#FFFF00");
		UserVO teacher = new UserVO();
		teacher.setUserID(777);
		shared.setCreatedByUserVO(teacher);
		reader.onNoteClick(shared);
		View popup = notePopup(reader).getWindow().getDecorView();
		assertEquals(reader.getString(R.string.note_comment), find(popup, Button.class, 0).getText().toString());
		assertEquals(View.GONE, find(popup, Button.class, 1).getVisibility());
		find(popup, EditText.class, 0).setText("It is pulled down");
		find(popup, Button.class, 0).performClick();
		assertEquals(1, shared.getCommentVos().size());
		assertEquals("It is pulled down", shared.getCommentVos().get(0).getCommentData());
		assertEquals(777, shared.getCommentVos().get(0).getUserID());
		// Stored with the comment, the note stays the teacher's: the user can't delete it.
		Dialog before = ShadowDialog.getLatestDialog();
		tap(reader, onPage(reader, "Gravity")).getChildAt(7).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	/** The toolbar's sticky note tool, then a tap on the middle of the fixed page, opens a new note there: saved with this text. */
	private static HighlightVO placeNote(PlayerActivity reader, String text) {
		return placeNote(reader, text, 0.5f);
	}

	/** The same, the tap at this fraction of the page's width and height. */
	private static HighlightVO placeNote(PlayerActivity reader, String text, float where) {
		reader.findViewById(R.id.action_sticky_note).performClick();
		View page = reader.findViewById(R.id.fixed_epub_pager);
		int[] at = new int[2];
		page.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		View screen = reader.getWindow().getDecorView();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + page.getWidth() * where, at[1] + page.getHeight() * where, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + page.getWidth() * where, at[1] + page.getHeight() * where, 0));
		shadowOf(Looper.getMainLooper()).idle();
		find(notePopup(reader).getWindow().getDecorView(), EditText.class, 0).setText(text);
		find(notePopup(reader).getWindow().getDecorView(), Button.class, 0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return onPage(reader, "");
	}

	@Test
	public void stickyNoteIsPlacedWhereAFixedPageIsTapped() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		// Saved, it is a note of that page at the middle of the page.
		HighlightVO note = placeNote(reader, "The fulcrum");
		assertEquals("i", note.getFolioID());
		assertEquals("The fulcrum", note.getNoteData());
		assertEquals(384, note.getX(), 1);
		assertEquals(512, note.getY(), 1);
	}

	/** The icon the fixed page shows for the note with this text, or null. */
	private static NoteView noteIcon(PlayerActivity reader, String text) {
		ArrayList<View> found = new ArrayList<>();
		collect(reader.findViewById(R.id.fixed_epub_pager), NoteView.class, found);
		for (View icon : found) {
			if (icon.isShown() && text.equals(((NoteView) icon).getData().getNoteData())) {
				return (NoteView) icon;
			}
		}
		return null;
	}

	@Test
	public void aSavedStickyNoteShowsOnItsFixedPageAndItsIconOpensIt() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		placeNote(reader, "Effort and load");
		assertNotNull(noteIcon(reader, "Effort and load"));

		// Opened again, the page shows the note's icon at the note's point; a tap opens the note.
		reader.onBackPressed();
		reader = ReaderDriver.reopen(1009);
		View page = reader.findViewById(R.id.fixed_epub_pager);
		View icon = noteIcon(reader, "Effort and load");
		assertEquals(page.getWidth() / 2f, icon.getLeft() + icon.getWidth() / 2f, page.getWidth() / 50f);
		icon.performClick();
		assertEquals("Effort and load", find(notePopup(reader).getWindow().getDecorView(), EditText.class, 0).getText().toString());

		// Deleted, its icon goes.
		find(notePopup(reader).getWindow().getDecorView(), Button.class, 1).performClick();
		confirm();
		assertNull(noteIcon(reader, "Effort and load"));
	}

	@Test
	public void aTapOnTheFixedPageBringsBackTheBarsANoteHid() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		// Away from the middle, where other tests' notes, fetched from the server, lie.
		placeNote(reader, "Fulcrum", 0.3f);
		View bar = (View) ReaderDriver.field(reader, "topActionbar");
		assertTrue(bar.getTranslationY() < 0);
		ReaderDriver.tapPage(reader);
		assertEquals(0, bar.getTranslationY(), 0);
	}

	@Test
	public void redMarksImportantAndOnlyTheOwnerMayDelete() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		String text = "Mass resists change " + System.nanoTime();
		HighlightVO mine = select(reader, text);
		// Red, the second colour, marks the highlight important; orange, the first, no longer.
		tap(reader, mine).getChildAt(1).performClick();
		reader.onHighlightDrawComplete(mine);
		assertTrue(onPage(reader, text).isImportant());
		HighlightVO stored = onPage(reader, text);
		tap(reader, stored).getChildAt(0).performClick();
		reader.onHighlightDrawComplete(stored);
		assertFalse(onPage(reader, text).isImportant());

		// A classmate's highlight on the page: its delete does nothing.
		HighlightVO theirs = new HighlightVO();
		theirs.setFolioID(OpenBookTest.folio(reader));
		theirs.setHighlightedText("Inertia");
		theirs.setNoteData("");
		theirs.setColor(reader.getString(R.string.note_blue_color));
		UserVO classmate = new UserVO();
		classmate.setUserID(778);
		theirs.setCreatedByUserVO(classmate);
		Dialog before = ShadowDialog.getLatestDialog();
		tap(reader, theirs).getChildAt(7).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());

		// The user's own again: delete asks, and removes it.
		tap(reader, onPage(reader, text)).getChildAt(7).performClick();
		confirm();
		assertNull(onPage(reader, text));
	}

	@Test
	public void deletedSyncedNoteWaitsToBeSentAsDeleted() throws Exception {
		// A note made on this page in an earlier session, which the server already holds.
		String text = "Action and reaction " + System.nanoTime();
		HighlightVO earlier = new HighlightVO();
		earlier.setFolioID("0");
		earlier.setHighlightedText(text);
		earlier.setNoteData("Push the wall");
		earlier.setColor("#FFFF00");
		DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		long localID = db.insertHighlight(earlier, 1003, 501);
		db.setServerID("1", String.valueOf(localID), "88" + localID, "2026-01-01 10:00:00", 1003);

		PlayerActivity reader = ReaderDriver.open(1003);
		reader.onNoteClick(onPage(reader, text));
		find(notePopup(reader).getWindow().getDecorView(), Button.class, 1).performClick();
		confirm();
		// Gone from the page, and kept as deleted until the server has taken the delete.
		assertNull(onPage(reader, text));
		JSONArray unsent = DatabaseManager.getInstance(reader).getUGCData(501, 1003);
		boolean sentAsDeleted = false;
		for (int i = 0; i < unsent.length(); i++) {
			sentAsDeleted |= ("88" + localID).equals(unsent.getJSONObject(i).getString("id"))
					&& "D".equals(unsent.getJSONObject(i).getString("status"));
		}
		assertTrue(sentAsDeleted);
	}
}
