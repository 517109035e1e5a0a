package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rentalio.bookreader.views.link.Webplayer;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Job 29: the table of contents lists the book's chapters and resources, and an entry opens its page. */
@RunWith(RobolectricTestRunner.class)
public class TableOfContentsTest {

	@After
	public void forgetTheReader() {
		ReaderDriver.forget();
	}

	/** The view under root that shows this text. */
	static View find(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the list row that holds this view. */
	static void tapRow(View view) {
		View row = view;
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		if (row.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) row.getParent();
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
	}

	/** Opens the table of contents from the reader's toolbar; returns it once it shows this text. */
	static DialogFragment openToc(PlayerActivity reader, String text) throws InterruptedException {
		reader.findViewById(R.id.action_toc).performClick();
		DialogFragment[] toc = new DialogFragment[1];
		AppDriver.idleUntil(() -> (toc[0] = (DialogFragment) reader.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
						&& ((DialogFragment) f).getDialog().isShowing() && find(f.getView(), text) != null)
				.findFirst().orElse(null)) != null);
		assertNotNull(toc[0]);
		return toc[0];
	}

	@Test
	public void tableOfContentsEntryOpensItsPage() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		tapRow(find(openToc(reader, "Page 2").getView(), "Page 2"));
		AppDriver.idleUntil(() -> "1".equals(OpenBookTest.folio(reader)));
		assertEquals("1", OpenBookTest.folio(reader));
	}

	/**
	 * On a tablet in landscape a book of fixed pages shows two-page spreads, its first page alone:
	 * an entry opens the spread that holds its page, the spread's left page the previous folio.
	 */
	@Test
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
	public void onALandscapeTabletAnEntryOpensTheSpreadThatHoldsItsPage() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		tapRow(find(openToc(reader, "Pulleys").getView(), "Pulleys"));
		AppDriver.idleUntil(() -> ReaderDriver.loaded(reader, "3"));
		assertEquals("3", OpenBookTest.folio(reader));

		tapRow(find(openToc(reader, "Levers").getView(), "Levers"));
		AppDriver.idleUntil(() -> ReaderDriver.loaded(reader, "2"));
		assertEquals("1", ReaderDriver.field(reader, "currentFoliIdPrev"));
		assertEquals("2", ReaderDriver.field(reader, "currentFoliId"));
	}

	/**
	 * A book of fixed pages lists its chapters by their first page, and its resources by chapter:
	 * a resource on another page opens that page, then the resource.
	 */
	@Test
	public void fixedPagesBookOpensTheChapterAndTheResourceChosen() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		tapRow(find(openToc(reader, "Pulleys").getView(), "Pulleys"));
		AppDriver.idleUntil(() -> ReaderDriver.loaded(reader, "3"));
		assertEquals("3", OpenBookTest.folio(reader));

		View toc = openToc(reader, "Resources").getView();
		find(toc, "Resources").performClick();
		AppDriver.idleUntil(() -> find(toc, "WEB_ADDRESSES  1") != null);
		tapRow(find(toc, "WEB_ADDRESSES  1"));
		// The page opens, and the resource half a second later.
		AppDriver.idleUntil(() -> ReaderDriver.loaded(reader, "1"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent web = null;
		for (Intent next; (next = shadowOf(reader).getNextStartedActivity()) != null; ) {
			if (next.getComponent() != null && Webplayer.class.getName().equals(next.getComponent().getClassName())) {
				web = next;
			}
		}
		assertEquals("https://example.org/levers", web.getStringExtra("path"));
	}
}
