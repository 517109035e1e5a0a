package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rentalio.bookreader.views.link.Webplayer;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.epubreader.Utility.ReaderSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 37: link markups on a page of a fixed-page book, tapped in the reader the shelf opened. The
 * page's markups are those the renderer hands the reader with the page (the test puts them on the
 * page as the book's link data would), and the reader builds their icons when the page has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkMarkupsTest {

	/** Puts a markup on the first page, lets the reader build its icon, and taps it. */
	private static LinkVO tap(PlayerActivity reader, LinkVO.LinkType type, String url) {
		IPage page = ReaderSession.getInstance().getBookVO().getAllPageColl().get(0);
		LinkVO link = new LinkVO();
		link.setType(type.name());
		link.setUrl(url);
		link.setFolioID(page.getFolioID());
		page.getMarkupsList().clear();
		page.getMarkupsList().add(link);
		reader.onPageLoadingCompleted(page);
		link.getLinkView().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return link;
	}

	@Test
	public void webLinkOpensTheWebPlayer() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		tap(reader, LinkVO.LinkType.WEB_ADDRESSES, "https://example.org/forces");
		Intent web = shadowOf(reader).getNextStartedActivity();
		assertNotNull(web);
		assertEquals(Webplayer.class.getName(), web.getComponent().getClassName());
		assertEquals("https://example.org/forces", web.getStringExtra("path"));
	}
}
