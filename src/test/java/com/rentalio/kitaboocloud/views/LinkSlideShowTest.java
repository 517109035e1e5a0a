package com.rentalio.kitaboocloud.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.download.manager.DownloadPreviewManager;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ReaderDriver;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Jobs 22 and 27 on a phone: a book of the reader's "Starter Collection" not yet downloaded (1002,
 * with three preview pages on the server stand-in) shows its preview pages in the collection, and
 * a tap on them opens them in the slideshow; closed, the book is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class LinkSlideShowTest {

	@Before
	@After
	public void forgetTheOpenCollection() {
		new CollectionOnPhoneTest().forgetTheOpenCollection();
	}

	@Test
	public void aBooksPreviewPagesShowInItsCollectionAndOpenInTheSlideshow() throws Exception {
		BookCollectionMobilePreviewActivity screen = CollectionOnPhoneTest.openCollection();
		AppDriver.idleUntil(() -> CollectionOnPhoneTest.shown(screen, "Seasons in Pictures") != null);
		CollectionOnPhoneTest.shown(screen, "Seasons in Pictures").findViewById(R.id.moreInfo).performClick();
		ViewPager preview = screen.findViewById(R.id.stackImages);
		AppDriver.idleUntil(() -> preview.getAdapter().getCount() == 3);
		assertEquals(3, preview.getAdapter().getCount());

		ReaderDriver.tap(preview);
		ActivityController<LinkSlideShowActivity> shown = Robolectric.buildActivity(LinkSlideShowActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup();
		ViewPager pages = shown.get().findViewById(R.id.viewpager);
		assertEquals(3, pages.getAdapter().getCount());
		ImageView first = (ImageView) ((ViewGroup) pages.getChildAt(0)).getChildAt(0);
		assertEquals(new File(DownloadPreviewManager.getPreviewFolder(1002), "page1.png").getPath(),
				shadowOf(((BitmapDrawable) first.getDrawable()).getBitmap()).getCreatedFromPath());

		// Closed, the slideshow leaves the book to be downloaded.
		shown.get().findViewById(R.id.btnclose).performClick();
		shown.pause().stop().destroy();
		screen.findViewById(R.id.btnDownload).performClick();
		AppDriver.idleUntil(() -> CollectionOnPhoneTest.downloaded(screen, 1002));
		assertTrue(CollectionOnPhoneTest.downloaded(screen, 1002));
	}
}
