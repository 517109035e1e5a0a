package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 32, the search handed over from the shelf: a book found by the shelf's search opens in the
 * reader already searching its pages for the same words.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfSearchHandoverTest {

	@After
	public void clear() {
		ReaderDriver.forget();
		ReaderState.clear();
		GlobalDataManager.getInstance().setSearchItemClicked(false);
	}

	@Test
	public void bookFoundOnTheShelfOpensSearchingForTheQuery() throws Exception {
		// The book is on the device.
		ReaderDriver.open(1003).finish();
		BaseActivity.isReaderOpen = false;
		GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);

		openFirstFound(shelf, "force");

		// The shelf shows the book; its cover opens it.
		ReaderDriver.tile(shelf, 1003).findViewById(R.id.imagecontainer).performClick();
		PlayerActivity reader = readerOpenedBy(shelf);
		AppDriver.idleUntil(() -> {
			ReaderDriver.finishPageLoads(reader);
			ListView found = reader.findViewById(R.id.searchListView);
			return found != null && found.getAdapter() != null && found.getAdapter().getCount() > 0;
		});
		assertEquals("force", ((SearchView) reader.findViewById(R.id.editTxtSearchBox)).getQuery().toString());
		assertTrue(((ListView) reader.findViewById(R.id.searchListView)).getAdapter().getCount() > 0);
	}

	/** Searches the shelf for the words and taps the first book found. */
	public static void openFirstFound(BookShelfActivity shelf, String words) throws Exception {
		shelf.findViewById(R.id.search_icon).performClick();
		EditText box = shelf.findViewById(R.id.et_search_box);
		box.setText(words);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		RecyclerView results = shelf.findViewById(R.id.search_recycler_view);
		AppDriver.idleUntil(() -> results.getAdapter().getItemCount() > 0);
		AppDriver.settle(shelf);
		results.getChildAt(0).performClick();
	}

	/** The reader the shelf starts, shown (other screens it starts, such as its help, are left aside). */
	static PlayerActivity readerOpenedBy(Activity shelf) throws Exception {
		Intent[] started = new Intent[1];
		AppDriver.idleUntil(() -> {
			Intent next;
			while (started[0] == null && (next = shadowOf(shelf).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && PlayerActivity.class.getName().equals(next.getComponent().getClassName())) {
					started[0] = next;
				}
			}
			return started[0] != null;
		});
		PlayerActivity reader = Robolectric.buildActivity(PlayerActivity.class, started[0]).setup().get();
		AppDriver.OPENED.add(reader);
		return reader;
	}
}
