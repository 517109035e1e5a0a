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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 44: with is_ltpm_client on, the collection screens start LTPMPlayerActivity with the extras
 * they give PlayerActivity otherwise. The shipped flag is off and a test cannot change a resource
 * value, so the test takes the intent the shelf built for the reader and starts the LTPM reader
 * with it, as the screens do when the flag is on.
 */
@RunWith(RobolectricTestRunner.class)
public class LtpmReaderTest {

	@After
	public void clear() {
		ReaderState.clear();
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
