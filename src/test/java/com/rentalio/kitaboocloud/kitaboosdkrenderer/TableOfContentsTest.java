package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 29: the table of contents lists the book's chapters and an entry opens its page. */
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

	@Test
	public void tableOfContentsEntryOpensItsPage() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		reader.findViewById(R.id.action_toc).performClick();
		AppDriver.idleUntil(() -> reader.getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof DialogFragment && f.getView() != null && find(f.getView(), "Page 2") != null));
		DialogFragment toc = (DialogFragment) reader.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof DialogFragment && f.getView() != null).findFirst().orElse(null);
		assertNotNull(toc);
		tapRow(find(toc.getView(), "Page 2"));
		AppDriver.idleUntil(() -> "1".equals(OpenBookTest.folio(reader)));
		assertEquals("1", OpenBookTest.folio(reader));
	}
}
