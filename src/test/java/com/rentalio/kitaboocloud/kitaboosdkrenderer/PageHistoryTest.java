package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMobileBackEnabledActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Job 33: the page strip of a book of fixed pages (1009) and its go-to-page field open the page
 * chosen; the reader keeps the pages the user has read in its page history, and the history's back
 * and forward buttons go over them. Book 1003 opens as a fixed-layout EPUB, for which the reader
 * offers no page strip; its history buttons are the engine's: the test hands them to the reader as
 * the engine does, and presses them as the engine's buttons report a press.
 */
@RunWith(RobolectricTestRunner.class)
public class PageHistoryTest {

	@After
	public void clear() {
		SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
		ReaderState.clear();
		ReaderDriver.forget();
	}

	/** Opens the page strip from the reader's toolbar; a phone shows it as a screen of its own. */
	private static Activity strip(PlayerActivity reader) throws Exception {
		reader.findViewById(R.id.action_thumbnail).performClick();
		Intent next = shadowOf(reader).getNextStartedActivity();
		while (!CustomMobileBackEnabledActivity.class.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(reader).getNextStartedActivity();
		}
		Activity strip = Robolectric.buildActivity(CustomMobileBackEnabledActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return strip;
	}

	/** The strip has closed; the reader gets its answer, as from the system. */
	private static void back(PlayerActivity reader, Activity strip) {
		assertTrue(strip.isFinishing());
		shadowOf(reader).receiveResult(strip.getIntent(), shadowOf(strip).getResultCode(), shadowOf(strip).getResultIntent());
	}

	@Test
	public void pageStripAndGoToPageOpenThePageChosen() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		Activity strip = strip(reader);
		TableOfContentsTest.find(strip.getWindow().getDecorView(), "2").performClick();
		back(reader, strip);
		AppDriver.idleUntil(() -> ReaderDriver.loaded(reader, "2"));
		assertEquals("2", OpenBookTest.folio(reader));

		Activity goTo = strip(reader);
		View go = TableOfContentsTest.find(goTo.getWindow().getDecorView(), goTo.getString(R.string.thumbnail_goto));
		// The go-to-page field sits beside its button.
		EditText page = (EditText) ((ViewGroup) go.getParent()).getChildAt(((ViewGroup) go.getParent()).indexOfChild(go) - 1);
		// A page number the book doesn't have keeps the strip open.
		page.setText("99");
		go.performClick();
		assertFalse(goTo.isFinishing());
		page.setText("3");
		go.performClick();
		back(reader, goTo);
		AppDriver.idleUntil(() -> ReaderDriver.loaded(reader, "3"));
		assertEquals("3", OpenBookTest.folio(reader));
	}

	@Test
	public void historyButtonsGoBackAndForwardOverThePagesRead() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		ViewPager pager = reader.findViewById(R.id.fixed_epub_pager);
		String start = OpenBookTest.folio(reader);
		int other = pager.getCurrentItem() == 0 ? 1 : 0;
		// The user turns to the other page and back.
		pager.setCurrentItem(other);
		AppDriver.idleUntil(() -> !start.equals(OpenBookTest.folio(reader)));
		String turned = OpenBookTest.folio(reader);
		pager.setCurrentItem(1 - other);
		AppDriver.idleUntil(() -> start.equals(OpenBookTest.folio(reader)));

		Button back = new Button(reader);
		Button forward = new Button(reader);
		reader.onPageHistoryButtonsCreated(back, forward);
		// On the page read last there is a way back and none forward.
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());

		reader.NavigatePreviousPage();
		AppDriver.idleUntil(() -> turned.equals(OpenBookTest.folio(reader)));
		assertEquals(turned, OpenBookTest.folio(reader));
		reader.onPageHistoryButtonsCreated(back, forward);
		assertTrue(forward.isEnabled());

		// Going over the history adds nothing to it: forward returns to the page read last.
		reader.NavigateNextPage();
		AppDriver.idleUntil(() -> start.equals(OpenBookTest.folio(reader)));
		assertEquals(start, OpenBookTest.folio(reader));
		reader.onPageHistoryButtonsCreated(back, forward);
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());
	}

	/** Each opening of a book starts a new history: the pages read before leaving are not in it. */
	@Test
	public void reopenedBookHasOnlyThePagesOfThisOpeningInItsHistory() throws Exception {
		PlayerActivity first = ReaderDriver.open(1003);
		ViewPager pager = first.findViewById(R.id.fixed_epub_pager);
		for (int page : new int[]{1, 0, 1, 0, 1}) {
			pager.setCurrentItem(page);
			AppDriver.idleUntil(() -> String.valueOf(page).equals(OpenBookTest.folio(first)));
		}
		first.onBackPressed();
		PlayerActivity reader = Robolectric.buildActivity(PlayerActivity.class, first.getIntent()).setup().get();
		AppDriver.idleUntil(() -> ReaderDriver.firstPageLoaded(reader) && "1".equals(OpenBookTest.folio(reader)));
		// The book opens on the page left last, and that page is all its history holds.
		assertEquals(Arrays.asList(1), SDKManager.getInstance().getHistoryStack());
	}
}
