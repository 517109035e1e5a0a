package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ReaderDriver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ReaderState;

import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.ShelfTest;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 44: with is_ltpm_client on, the shelf files books by sub-category, and the collection
 * screens start LTPMPlayerActivity with the extras they give PlayerActivity otherwise. The shipped
 * flag is off and a test cannot change a resource value, so the tests run the shelf's own steps
 * as it takes them when the flag is on.
 */
@RunWith(RobolectricTestRunner.class)
public class LtpmReaderTest {

	@After
	public void clear() throws Exception {
		ReaderState.clear();
		new ShelfTest().forgetShelfSingletons();
	}

	/**
	 * With is_ltpm_client on, the shelf's first fetch goes by sub-category
	 * (startFetchingBooksPerSubCategoryService, from firstTimeCall) and a category's tab shows one
	 * row per sub-category (ViewPagerAdapter). The flag is off here, so the test runs that fetch on
	 * the signed-in shelf as the shelf does with the flag on.
	 */
	@Test
	public void theLtpmShelfFetchesEachSubCategorysBooksAndShowsThemUnderIt() throws Exception {
		ShelfTest.openShelf();
		BookShelfDBManager db = ShelfTest.db();
		ArrayList<IUserCategory> categories = db.getCategoriesForUser(ShelfTest.READER, "");
		Method fetch = BookShelfTabFragment.class.getDeclaredMethod("startFetchingBooksPerSubCategoryService", ArrayList.class, int.class, int.class);
		fetch.setAccessible(true);
		fetch.invoke(ShelfTest.tab("All"), categories, 0, categories.size());
		AppDriver.idleUntil(() -> db.getAllBooksBySubCategoryNameANDUserID(ShelfTest.READER, "Science", "Physics", "").size() == 2);

		ArrayList<UserCategoryVO> science = db.getSubCategoryBooksByCategoryVoOfUserID("Science",
				db.getAllBooksByCategoryNameANDUserID(ShelfTest.READER, "Science", ""), db.getSubCategoriesForUser(ShelfTest.READER, "Science", ""));
		assertEquals(1, science.size());
		assertEquals("Physics", science.get(0).getSubCategoryName());
		assertEquals(2, science.get(0).getCategoryBooks().size());
		// A fetched book keeps its first class entry, which opening it reads.
		assertEquals("C-7A", ShelfTest.book(1003).getClassList().get(0).getID());
	}


	@Test
	public void ltpmReaderOpensTheBookTheShelfOpens() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		Intent shelfIntent = new Intent(reader.getIntent()).setClass(reader, LTPMPlayerActivity.class);
		reader.finish();
		ReaderSession.getInstance().clear();

		final LTPMPlayerActivity ltpm = Robolectric.buildActivity(LTPMPlayerActivity.class, shelfIntent).setup().get();
		AppDriver.idleUntil(() -> pages(ltpm) == 2);

		// the renderer at ltpm_custom_layout shows the book's two pages
		assertEquals(2, pages(ltpm));
	}

	private static int pages(LTPMPlayerActivity ltpm) {
		Fragment renderer = ltpm.getSupportFragmentManager().findFragmentById(R.id.ltpm_custom_layout);
		ViewPager pager = renderer == null || renderer.getView() == null ? null
				: (ViewPager) renderer.getView().findViewById(R.id.fixed_epub_pager);
		return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}
}
