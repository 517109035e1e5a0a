package com.rentalio.kitaboocloud.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.views.link.LinkManager;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.kitaboocloud.R;
import com.rentalio.commons.notifier.GlobalDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 27: a slideshow link of a book's page, tapped as the reader's link manager handles it, opens the
 * slideshow of the link's images for that book.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkSlideShowTest {

	@Before
	@After
	public void closePopups() {
		GlobalDataManager.getInstance().setAnyPopupVisible(false);
	}

	@Test
	public void aSlideshowLinkOpensTheSlideshowOfThatBook() {
		Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
		KitabooFixedBook book = new KitabooFixedBook();
		book.setBookID(1003);
		book.setIsbnNO("9780000001003");
		LinkVO link = new LinkVO();
		link.setType("SLIDESHOW");
		link.setUrl("images/one.png;images/two.png");
		LinkManager links = new LinkManager(reader);
		links.setBookInfo(book);

		links.handleClickByType(link, new LinkView(reader, LinkVO.LinkType.SLIDESHOW), 0);
		Intent shown = shadowOf(reader).getNextStartedActivity();
		assertEquals(LinkSlideShowActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(1003L, shown.getLongExtra("bookid", 0));
		assertEquals("9780000001003", shown.getStringExtra("isbn"));

		LinkSlideShowActivity slides = Robolectric.buildActivity(LinkSlideShowActivity.class, shown).setup().get();
		assertEquals(2, ((ViewPager) slides.findViewById(R.id.viewpager)).getAdapter().getCount());
	}
}
