package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.Webplayer;
import com.rentalio.commons.datamodel.LinkVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 37: link markups on a page, tapped in the reader the shelf opened. The reader builds markup
 * icons itself only for the pages of fixed-page (KITABOO) books, whose renderer is not part of this
 * app (the Renderer here shows EPUBs; a pre-paginated one is a FIXEDEPUB book, whose pages carry no
 * markups). So each test gives the link its icon (a LinkView bound to it, as initLinkView binds
 * one) and taps that icon in the open reader, whose handling of the tap is under test.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkMarkupsTest {

	/** A markup of the first page with its icon, tapped. */
	private static LinkVO tap(PlayerActivity reader, LinkVO.LinkType type, String url) {
		LinkVO link = new LinkVO();
		link.setType(type.name());
		link.setUrl(url);
		link.setFolioID("0");
		link.setLinkView(new LinkView(reader, link.getType()), null, null, null, null, null);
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
