package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.epubreader.reflowableViewPager.ReflowableReaderFragment;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 28: the shelf opens books in the reader (book 1003's pages come as a fixed-layout EPUB, 1009's as fixed pages), a swipe turns the page, and a book opens again where it was left (a reflowable one on its chapter). */
@RunWith(RobolectricTestRunner.class)
public class OpenBookTest {

	@After
	public void forgetTheReader() {
		ReaderDriver.forget();
	}

	static String folio(PlayerActivity reader) {
		return ((IPage) ReaderDriver.field(reader, "mCurrentPageData")).getFolioID();
	}

	@Test
	public void opensFixedLayoutEpubTurnsThePageAndReopensOnIt() throws Exception {
		turnsThePageAndReopensOnIt(1003);
	}

	/** Book 1009 is a book of fixed pages, which the reader shows as such. */
	@Test
	public void opensFixedPagesBookTurnsThePageAndReopensOnIt() throws Exception {
		assertEquals("1", turnsThePageAndReopensOnIt(1009));
	}

	/** Opens the book, turns to its second page, leaves it and opens it again; returns that page's folio. */
	private static String turnsThePageAndReopensOnIt(long bookId) throws Exception {
		PlayerActivity reader = ReaderDriver.open(bookId);
		String first = folio(reader);
		// A swipe turns the page.
		((ViewPager) reader.findViewById(R.id.fixed_epub_pager)).setCurrentItem(1);
		AppDriver.idleUntil(() -> !first.equals(folio(reader)));
		String second = folio(reader);
		assertNotEquals(first, second);

		// The user leaves the book; the shelf opens it again with the same request: it shows the page left last.
		reader.onBackPressed();
		PlayerActivity again = Robolectric.buildActivity(PlayerActivity.class, reader.getIntent()).setup().get();
		AppDriver.idleUntil(() -> ReaderDriver.firstPageLoaded(again) && second.equals(folio(again)));
		assertEquals(second, folio(again));
		return second;
	}

	@Test
	public void opensReflowableBook() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1001);
		assertEquals("1001", String.valueOf(ReaderDriver.field(reader, "bookId")));
	}

	@Test
	public void reopensAReflowableBookOnTheChapterLeft() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1008);
		assertEquals(0, ReflowableReaderFragment.getViewPager().getCurrentItem());
		// The table of contents' second entry moves the reader to chapter 2.
		reader.findViewById(R.id.action_toc).performClick();
		AppDriver.idleUntil(() -> tocEntry(reader, "Dusk over the Breakwater") != null);
		TableOfContentsTest.tapRow(tocEntry(reader, "Dusk over the Breakwater"));
		AppDriver.idleUntil(() -> ReflowableReaderFragment.getViewPager().getCurrentItem() == 1);
		assertEquals(1, ReflowableReaderFragment.getViewPager().getCurrentItem());

		// Back on the shelf, the book's cover opens it again on that chapter.
		reader.onBackPressed();
		ReaderDriver.reopen(1008);
		AppDriver.idleUntil(() -> ReflowableReaderFragment.getViewPager().getCurrentItem() == 1);
		assertEquals(1, ReflowableReaderFragment.getViewPager().getCurrentItem());
	}

	private static View tocEntry(PlayerActivity reader, String title) {
		for (Fragment fragment : reader.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DialogFragment && fragment.getView() != null
					&& TableOfContentsTest.find(fragment.getView(), title) != null) {
				return TableOfContentsTest.find(fragment.getView(), title);
			}
		}
		return null;
	}
}
