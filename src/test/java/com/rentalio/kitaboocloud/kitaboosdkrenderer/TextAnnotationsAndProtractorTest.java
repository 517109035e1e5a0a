package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.customui.actionbar.KitabooActionItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 36: text annotations and the protractor in the reader the shelf opened, with the test
 * playing the rendering engine (see Engine). The reader offers both on its bar, and keeps its
 * shown pages as the annotation pages, only for fixed-page (KITABOO) books, which this app's
 * Renderer does not open; so, as LinkMarkupsTest gives a link its icon, the tests give the EPUB
 * page what a KITABOO page has (its entry among the shown pages, the protractor item) and drive
 * the reader's handling from there.
 */
@RunWith(RobolectricTestRunner.class)
public class TextAnnotationsAndProtractorTest {

	@After
	public void clear() {
		SDKManager.getInstance().setActivatedAnnotationVO(null);
		SDKManager.getInstance().getAnnotationList().clear();
		SDKManager.getInstance().getAnnotationVOByFolioID().clear();
		SDKManager.getInstance().setCurrentActivatedPageList(null);
		SDKManager.getInstance().setCurrentScale(0f);
		SDKManager.getInstance().setPdfPageWidth(0);
		SDKManager.getInstance().setPdfPageHeight(0);
		ReaderState.clear();
	}

	private static String folio(PlayerActivity reader) {
		return (String) ReaderDriver.field(reader, "currentFoliId");
	}

	/** Taps an item of the annotation bar, which acts once the keyboard has had time to close. */
	private static void tapBar(PlayerActivity reader, int item) {
		View bar = reader.findViewById(R.id.text_annotation_container);
		bar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 720, 120);
		bar.findViewById(item).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** The swatches of the colour popup the reader opened last. */
	private static GridLayout swatches(PlayerActivity reader) {
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(reader.getWindowManager())).getViews();
		return find(windows.get(windows.size() - 1));
	}

	private static GridLayout find(View view) {
		if (view instanceof GridLayout) {
			return (GridLayout) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridLayout found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Gives the shown page its entry among the reader's annotation pages, and has the engine lay
	 * it out at its size and answer the reader's hit test with a new annotation box, in the
	 * current annotation colours; returns the page's folio.
	 */
	private static String annotationPage(final PlayerActivity reader, Engine engine) {
		final String folio = folio(reader);
		PDFPage page = new PDFPage();
		page.setFolioID(folio);
		ArrayList<PDFPage> shown = new ArrayList<>();
		shown.add(page);
		SDKManager.getInstance().setCurrentActivatedPageList(shown);
		SDKManager.getInstance().setPdfPageWidth(1100);
		SDKManager.getInstance().setPdfPageHeight(1500);
		SDKManager.getInstance().setCurrentScale(1f);
		engine.answers.put("isTouchPointValid", args -> {
			ScalableEditText box = new ScalableEditText(reader);
			box.setFolioID(folio);
			box.setEdittextTextColor(SDKManager.getInstance().getCurrentTextColorOfTextAnnotation());
			box.setEdittextBackgroundColor(SDKManager.getInstance().getCurrentBackgroundColorOfTextAnnotation());
			return box;
		});

		return folio;
	}

	@Test
	public void annotationWrittenOnThePageIsStoredAndItsDeletePopupRemovesIt() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		Engine engine = Engine.play(reader);
		String folio = annotationPage(reader, engine);

		// a touch in annotation mode: the reader shows its annotation bar; the user adds a box,
		// writes in it, picks a text colour and is done
		reader.onActivateTextAnnotationOnTouch();
		assertEquals(View.VISIBLE, reader.findViewById(R.id.text_annotation_parent).getVisibility());
		assertEquals(true, engine.told.get("isTextAnnotationActive"));
		tapBar(reader, R.id.action_add_text_annotation_view);
		ScalableEditText box = (ScalableEditText) engine.told.get("drawTextAnnotation");
		reader.onAnnotationDrawCompleted(box);
		box.setText("F = m a");
		tapBar(reader, R.id.action_text_annotation_text_color);
		swatches(reader).getChildAt(2).performClick();
		tapBar(reader, R.id.action_done_text_annotation_view);
		assertEquals(View.GONE, reader.findViewById(R.id.text_annotation_parent).getVisibility());
		assertEquals(false, engine.told.get("isTextAnnotationActive"));
		ArrayList<ScalableEditText> stored = DatabaseManager.getInstance(reader).getTextAnnotaionByChapter(1003, 501, folio);
		assertEquals(1, stored.size());
		assertEquals("F = m a", stored.get(0).getmEnteredText());
		assertEquals("#01A7FC", stored.get(0).getEdittextTextColor());

		// a long press on the box placed again: the engine drags it, its delete button asks, and
		// the answer removes the annotation
		ScalableEditText placed = SDKManager.getInstance().getAnnotationVOByFolioID().get(folio).get(0);
		SDKManager.getInstance().setActivatedAnnotationVO(placed);
		reader.onActivateTextAnnotationOnTouch();
		reader.onAnnotationLongPressed(placed);
		assertSame(placed, engine.told.get("startDragAnnotation"));
		SDKManager.getInstance().showTextAnnotationDeletePopup();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(ask instanceof DeleteTextAnnotationDialog);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DatabaseManager.getInstance(reader).getTextAnnotaionByChapter(1003, 501, folio).isEmpty());
	}

	@Test
	public void protractorOpensFromTheBarAndWhatTheEngineReportsIsStoredAsAProtractor() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		Engine engine = Engine.play(reader);
		String folio = folio(reader);
		KitabooActionItemView item = new KitabooActionItemView(reader);
		item.setId(R.id.text_protractor);
		reader.onMenuItemClick(item);
		assertEquals(true, engine.told.get("isProtractorActive"));
		assertTrue(engine.told.containsKey("openProtractor"));

		// the engine: the reader set the protractor on the page and pressed its done
		PentoolVO protractor = new PentoolVO();
		protractor.setFolioID(folio);
		protractor.setProtractor(true);
		protractor.setColor("#0859a1");
		protractor.getPointarray().add(new PointF(100f, 200f));
		protractor.getPointarray().add(new PointF(180f, 120f));
		reader.onProtractorDoneClicekd(protractor);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, engine.told.get("isProtractorActive"));
		DatabaseManager db = DatabaseManager.getInstance(reader);
		assertEquals(1, db.getAllProtractorsByPage(501, folio, 1003).size());
		assertTrue(db.getAllPenMarkersByPage(501, folio, 1003).isEmpty());
		assertEquals(1, SDKManager.getInstance().getAllProtractorData(folio).size());

		// moved, then deleted
		PentoolVO moved = db.getAllProtractorsByPage(501, folio, 1003).get(0);
		moved.getPointarray().set(1, new PointF(220f, 200f));
		reader.onProtractorUpdate(moved);
		assertEquals(new PointF(220f, 200f), db.getAllProtractorsByPage(501, folio, 1003).get(0).getPointarray().get(1));
		reader.onProtractorDelete(moved);
		assertTrue(db.getAllProtractorsByPage(501, folio, 1003).isEmpty());
		assertTrue(SDKManager.getInstance().getAllProtractorData(folio).isEmpty());
	}

	@Test
	public void cancelInTheDeletePopupKeepsTheAnnotationAndAnEmptyBoxIsNotStored() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		Engine engine = Engine.play(reader);
		String folio = annotationPage(reader, engine);
		reader.onActivateTextAnnotationOnTouch();
		tapBar(reader, R.id.action_add_text_annotation_view);
		ScalableEditText box = (ScalableEditText) engine.told.get("drawTextAnnotation");
		reader.onAnnotationDrawCompleted(box);
		box.setText("a = v / t");
		tapBar(reader, R.id.action_done_text_annotation_view);

		ScalableEditText placed = SDKManager.getInstance().getAnnotationVOByFolioID().get(folio).get(0);
		SDKManager.getInstance().setActivatedAnnotationVO(placed);
		reader.onActivateTextAnnotationOnTouch();
		SDKManager.getInstance().showTextAnnotationDeletePopup();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// a second box, left empty when done, goes from the page and is not stored
		tapBar(reader, R.id.action_add_text_annotation_view);
		ScalableEditText empty = (ScalableEditText) engine.told.get("drawTextAnnotation");
		reader.onAnnotationDrawCompleted(empty);
		tapBar(reader, R.id.action_done_text_annotation_view);
		assertSame(empty, engine.told.get("removeAnnotationView"));

		// three boxes written; the first is then cleared, and done is pressed on the last: the
		// cleared box goes as well
		List<ScalableEditText> boxes = new ArrayList<>();
		for (String text : new String[] {"p = m v", "E = m g h", "W = F s"}) {
			tapBar(reader, R.id.action_add_text_annotation_view);
			boxes.add((ScalableEditText) engine.told.get("drawTextAnnotation"));
			reader.onAnnotationDrawCompleted(boxes.get(boxes.size() - 1));
			boxes.get(boxes.size() - 1).setText(text);
		}
		SDKManager.getInstance().setActivatedAnnotationVO(boxes.get(0));
		reader.onActivateTextAnnotationOnTouch();
		boxes.get(0).setText("");
		SDKManager.getInstance().setActivatedAnnotationVO(boxes.get(2));
		reader.onActivateTextAnnotationOnTouch();
		tapBar(reader, R.id.action_done_text_annotation_view);
		assertSame(boxes.get(0), engine.told.get("removeAnnotationView"));
		ArrayList<ScalableEditText> stored = DatabaseManager.getInstance(reader).getTextAnnotaionByChapter(1003, 501, folio);
		assertEquals(3, stored.size());
		assertEquals("a = v / t", stored.get(0).getmEnteredText());
	}

	@Test
	public void protractorIsNotOpenedInLandscapeAndTheAlertGivesTheBarsBack() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		Engine engine = Engine.play(reader);
		RuntimeEnvironment.setQualifiers("+land");
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, reader.getResources().getConfiguration().orientation);
		KitabooActionItemView item = new KitabooActionItemView(reader);
		item.setId(R.id.text_protractor);
		reader.onMenuItemClick(item);
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(reader.getString(R.string.protractor_not_supported), shadowOf(alert).getMessage().toString());
		assertTrue(!engine.told.containsKey("openProtractor"));
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, engine.told.get("isProtractorActive"));
	}
}
