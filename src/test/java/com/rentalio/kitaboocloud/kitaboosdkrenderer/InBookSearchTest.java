package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.SearchView;

import com.rentalio.epubreader.reflowableViewPager.ReflowableReaderFragment;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 32: the reader's search finds the words in the book's text and a result opens its page. */
@RunWith(RobolectricTestRunner.class)
public class InBookSearchTest {

	@After
	public void forgetTheReader() {
		ReaderDriver.forget();
	}

	@Test
	public void searchFindsTextAndOpensItsChapter() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		reader.findViewById(R.id.action_search).performClick();
		((SearchView) reader.findViewById(R.id.editTxtSearchBox)).setQuery("force acts", true);
		ListView results = reader.findViewById(R.id.searchListView);
		AppDriver.idleUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
		assertEquals(1, results.getAdapter().getCount());

		results.performItemClick(null, 0, results.getAdapter().getItemId(0));
		AppDriver.idleUntil(() -> "1".equals(OpenBookTest.folio(reader)));
		assertEquals("1", OpenBookTest.folio(reader));
	}

	/** A reflowable book's search goes through its chapters: a hit lists its chapter, and a tap opens it. */
	@Test
	public void searchFindsTextInAReflowableBooksChapter() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1008);
		reader.findViewById(R.id.action_search).performClick();
		((SearchView) reader.findViewById(R.id.editTxtSearchBox)).setQuery("harbour lights", true);
		ListView results = reader.findViewById(R.id.searchListView);
		AppDriver.idleUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
		assertEquals(1, results.getAdapter().getCount());
		assertNotNull(TableOfContentsTest.find(results.getAdapter().getView(0, null, results), "Dusk over the Breakwater"));

		// The reflowable reader goes to the result half a second after the tap.
		results.performItemClick(null, 0, results.getAdapter().getItemId(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		AppDriver.idleUntil(() -> ReflowableReaderFragment.getViewPager().getCurrentItem() == 1);
		assertEquals(1, ReflowableReaderFragment.getViewPager().getCurrentItem());
	}
}
