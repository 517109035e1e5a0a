package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * Job 35: the pen tool of the reader, from its action bar. The test plays the rendering engine
 * (see Engine): it hears what the reader tells the renderer, draws strokes in the colour and size
 * it was told and reports them, and the stroke its eraser picks, back to the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class PenToolTest {

	@After
	public void clear() {
		SDKManager.getInstance().clearPenMarkerVO();
		ReaderState.clear();
	}

	/** A stroke the engine draws on the page with its pen, kept with the page's marks and reported. */
	private static PentoolVO draw(PlayerActivity reader, Map<String, Object> told, float x) {
		String folio = (String) ReaderDriver.field(reader, "currentFoliId");
		PentoolVO stroke = new PentoolVO();
		stroke.setFolioID(folio);
		stroke.setColor((String) told.get("setPenColor"));
		stroke.setSize((Integer) told.get("setPenSize"));
		stroke.getPointarray().add(new PointF(x, 10f));
		stroke.getPointarray().add(new PointF(x + 20f, 30f));
		if (SDKManager.getInstance().getAllPenMarkerVO(folio) == null) {
			SDKManager.getInstance().setAllPenMarkerVO(folio, new ArrayList<>());
		}
		SDKManager.getInstance().getAllPenMarkerVO(folio).add(stroke);
		reader.onPenDrawCompleted(stroke);
		return stroke;
	}

	private static ArrayList<PentoolVO> stored(PlayerActivity reader) {
		return DatabaseManager.getInstance(reader).getAllPenMarkersByPage(501, (String) ReaderDriver.field(reader, "currentFoliId"), 1003);
	}

	private static void tap(PlayerActivity reader, int item) {
		reader.findViewById(item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void strokesInTheChosenPenAreStoredAndUndoEraserAndClearAllTakeThemBack() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		Map<String, Object> told = Engine.play(reader).told;
		tap(reader, R.id.action_pen);
		assertEquals(true, told.get("isPenMarkerActive"));

		// a colour from the pen bar's palette, a thicker pen from its size slider
		tap(reader, R.id.action_pentool_color);
		PopupWindow palette = (PopupWindow) ReaderDriver.field(reader, "colorcalendar");
		ViewGroup swatches = (ViewGroup) ((ViewGroup) palette.getContentView()).getChildAt(1);
		swatches.getChildAt(1).performClick();
		int color = ((int[]) ReaderDriver.field(reader, "colors"))[1];
		assertEquals(String.format("#%06X", 0xFFFFFF & color), told.get("setPenColor"));
		tap(reader, R.id.action_pentool_size);
		SeekBar slider = ((PentoolHelper) ReaderDriver.field(reader, "penHelper")).getSizePopup().getSeekbar();
		slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(PentoolHelper.DEFAULT_PEN_SIZE + 2, told.get("setPenSize"));

		PentoolVO first = draw(reader, told, 10f);
		draw(reader, told, 50f);
		assertEquals(2, stored(reader).size());
		assertEquals(told.get("setPenColor"), stored(reader).get(0).getColor());
		assertEquals(PentoolHelper.DEFAULT_PEN_SIZE + 2, stored(reader).get(1).getSize());

		// undo takes back the newest stroke
		tap(reader, R.id.action_pentool_undo);
		assertEquals(1, stored(reader).size());
		assertEquals(first.getLocalID(), stored(reader).get(0).getLocalID());

		// the eraser removes the stroke the engine picks; undo brings it back
		tap(reader, R.id.action_pentool_eraser);
		reader.onPenSelectedForDeletion(first);
		assertTrue(stored(reader).isEmpty());
		tap(reader, R.id.action_pentool_undo);
		assertEquals(1, stored(reader).size());
		assertEquals(first.getPointarray(), stored(reader).get(0).getPointarray());

		// clear all asks first, then empties the page
		draw(reader, told, 90f);
		tap(reader, R.id.action_pentool_clear_all);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(confirm);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(stored(reader).isEmpty());

		tap(reader, R.id.action_pentool_done);
		assertEquals(false, told.get("isPenMarkerActive"));
	}
	@Test
	public void aTapOnAFixedPageLeavesThePenBarWhileThePenIsOn() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		View bar = (View) ReaderDriver.field(reader, "topActionbar");
		tap(reader, R.id.action_pen);
		ReaderDriver.tapPage(reader);
		assertEquals(0, bar.getTranslationY(), 0);
		// Done hides the bars; then a tap toggles them again.
		tap(reader, R.id.action_pentool_done);
		ReaderDriver.tapPage(reader);
		assertEquals(0, bar.getTranslationY(), 0);
		ReaderDriver.tapPage(reader);
		assertTrue(bar.getTranslationY() < 0);
	}

	/** The row of the book's next UGC upload that carries this server id. */
	private static JSONObject pending(PlayerActivity reader, String ugcId) throws Exception {
		JSONArray rows = DatabaseManager.getInstance(reader).getUGCData(501, 1003);
		for (int i = 0; i < rows.length(); i++) {
			if (ugcId.equals(rows.getJSONObject(i).getString("id"))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void clearAllOfAnEmptyPageOnlySaysSoAndAnErasedSyncedStrokeGoesUpDeletedUntilUndone() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		Engine.play(reader);
		tap(reader, R.id.action_pen);
		tap(reader, R.id.action_pentool_clear_all);
		AlertDialog said = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(reader.getString(R.string.check_message_nodata), shadowOf(said).getMessage().toString());

		// a stroke the server already holds, as the page shows it
		DatabaseManager db = DatabaseManager.getInstance(reader);
		PentoolVO stroke = new PentoolVO();
		stroke.setFolioID((String) ReaderDriver.field(reader, "currentFoliId"));
		stroke.setColor("#106605");
		stroke.setSize(4);
		stroke.getPointarray().add(new PointF(5f, 5f));
		long id = db.addPenMarkers(stroke, 1003, 501, true);
		db.setServerID("3", String.valueOf(id), "987654321", "2026-12-13 10:00:00", 1003);
		PentoolVO synced = stored(reader).get(0);

		tap(reader, R.id.action_pentool_eraser);
		reader.onPenSelectedForDeletion(synced);
		assertTrue(stored(reader).isEmpty());
		assertEquals("D", pending(reader, "987654321").getString("status"));
		tap(reader, R.id.action_pentool_undo);
		assertEquals(synced.getLocalID(), stored(reader).get(0).getLocalID());
		assertEquals("M", pending(reader, "987654321").getString("status"));
	}
}
