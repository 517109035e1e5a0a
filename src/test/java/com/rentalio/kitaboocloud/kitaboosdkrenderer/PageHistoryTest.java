package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Job 33: the reader keeps the pages the user has read in its page history, and the history's
 * back and forward buttons go over them. Book 1003 opens as a fixed-layout EPUB, for which the
 * reader offers no thumbnail panel or go-to-page field (those are built for fixed-page books
 * only); the history buttons are the engine's: the test hands them to the reader as the engine
 * does, and presses them as the engine's buttons report a press.
 */
@RunWith(RobolectricTestRunner.class)
public class PageHistoryTest {

	@After
	public void clear() {
		SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
		ReaderState.clear();
		ReaderDriver.forget();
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
