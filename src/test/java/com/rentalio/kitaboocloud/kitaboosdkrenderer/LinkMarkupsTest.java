package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.Webplayer;
import com.rentalio.commons.datamodel.LinkVO;

import com.rentalio.kitaboo.constants.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 37: link markups on a page, tapped in the reader the shelf opened. The reader builds markup
 * icons itself only for the pages of fixed-page (KITABOO) books, whose renderer is not part of this
 * app (the Renderer here shows EPUBs; a pre-paginated one is a FIXEDEPUB book, whose pages carry no
 * markups). So each test gives the link its icon (a LinkView bound to it, as initLinkView binds
 * one) and taps that icon in the open reader, whose handling of the tap is under test.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkMarkupsTest {

	@After
	public void clear() {
		ReaderState.clear();
	}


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

	@Test
	public void slideshowLinkOpensTheSlideshowWithItsImages() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		tap(reader, LinkVO.LinkType.SLIDESHOW, "images/a.png;images/b.png");
		Intent slides = shadowOf(reader).getNextStartedActivity();
		assertEquals(LinkSlideShowActivity.class.getName(), slides.getComponent().getClassName());
		assertArrayEquals(new String[]{"images/a.png", "images/b.png"}, slides.getStringArrayExtra("imagelist"));
		assertEquals(1003, slides.getLongExtra("bookid", 0));
	}

	@Test
	public void imageLinkShowsTheBooksImageAndAMissingOneIsReported() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		File image = new File(Utils.getBookFolderPathCompat("1003", "9780000001003"), "images/diagram.png");
		image.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		tap(reader, LinkVO.LinkType.IMAGE, "images/diagram.png");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		tap(reader, LinkVO.LinkType.IMAGE, "images/missing.png");
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}

	@Test
	public void videoLinkPlaysTheBooksVideo() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		File video = new File(Utils.getBookFolderPathCompat("1003", "9780000001003"), "video/fall.mp4");
		video.getParentFile().mkdirs();
		new FileOutputStream(video).close();
		tap(reader, LinkVO.LinkType.VIDEO, "video/fall.mp4");
		Intent player = shadowOf(reader).getNextStartedActivity();
		assertEquals(LinkVideoPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals(video.getPath(), player.getStringExtra("videopath"));
	}

	@Test
	public void youtubeLinkStartsTheYoutubePlayer() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		tap(reader, LinkVO.LinkType.YOUTUBESTREAMING, "https://www.youtube.com/watch?v=motion42");
		Intent player = shadowOf(reader).getNextStartedActivity();
		assertNotNull(player);
		assertEquals("https://www.youtube.com/watch?v=motion42", player.getStringExtra("video_id"));
	}

	@Test
	public void jumpToBookOpensItsPageForTheSignedInUser() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1003);
		tap(reader, LinkVO.LinkType.JUMP_TO_BOOK, "https://example.org/book?bookID=1001");
		Intent web = shadowOf(reader).getNextStartedActivity();
		assertEquals(Webplayer.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("path").startsWith("https://example.org/book?bookID=1001"));
		assertTrue(web.getStringExtra("path").contains("&userID=501"));
	}
}
