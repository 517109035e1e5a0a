/*
 * Each test opens book 1009, taps one link icon through tap and checks what the tap started. These
 * are the web player with the link's address, the slideshow with its image list and book id, the
 * video player with a file inside the downloaded book, the YouTube player with the video URL, and
 * the web player with a jump-to-book address that names the user. The image test checks the latest
 * dialog instead: the image dialog first, then an AlertDialog once the image file is gone.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.Webplayer;
import com.rentalio.commons.datamodel.LinkVO;

import com.rentalio.kitaboo.constants.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Job 37: link markups on a page, tapped in the reader the shelf opened. Book 1009 is a book of
 * fixed pages: its page "1" (pager index 1) and page "2" (index 2) carry links, whose icons the
 * reader puts on the page; the user taps them there.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkMarkupsTest {

	@After
	public void clear() {
		ReaderState.clear();
	}

	/** Taps the icon of the link of this type on the page at this pager index. */
	private static void tap(PlayerActivity reader, int page, LinkVO.LinkType type) throws Exception {
		ReaderDriver.icon(reader, page, type).performClick();
		// Draining the main looper lets the work posted by the click start its screen or dialog
		// before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void webLinkOpensTheWebPlayer() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		tap(reader, 1, LinkVO.LinkType.WEB_ADDRESSES);
		// getNextStartedActivity removes and returns the next queued start, so each test reads
		// what its tap launched.
		Intent web = shadowOf(reader).getNextStartedActivity();
		assertNotNull(web);
		assertEquals(Webplayer.class.getName(), web.getComponent().getClassName());
		assertEquals("https://example.org/levers", web.getStringExtra("path"));
	}

	@Test
	public void slideshowLinkOpensTheSlideshowWithItsImages() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		tap(reader, 1, LinkVO.LinkType.SLIDESHOW);
		Intent slides = shadowOf(reader).getNextStartedActivity();
		assertEquals(LinkSlideShowActivity.class.getName(), slides.getComponent().getClassName());
		// The image paths are relative to the book folder and must come in this order.
		assertArrayEquals(new String[]{"images/lever.png", "images/pulley.png"}, slides.getStringArrayExtra("imagelist"));
		assertEquals(1009, slides.getLongExtra("bookid", 0));
	}

	@Test
	public void imageLinkShowsTheBooksImageAndAMissingOneIsReported() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		tap(reader, 2, LinkVO.LinkType.IMAGE);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The first image dialog is closed before the file is removed.
		ShadowDialog.getLatestDialog().dismiss();

		// assertTrue also fails the test if the image was not there to delete; with the file gone,
		// the second tap hits a missing image.
		assertTrue(new File(Utils.getBookFolderPathCompat("1009", "9780000001009"), "images/lever.png").delete());
		tap(reader, 2, LinkVO.LinkType.IMAGE);
		// A missing image shows an AlertDialog instead of the image.
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}

	@Test
	public void videoLinkPlaysTheBooksVideo() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		tap(reader, 2, LinkVO.LinkType.VIDEO);
		Intent player = shadowOf(reader).getNextStartedActivity();
		assertEquals(LinkVideoPlayer.class.getName(), player.getComponent().getClassName());
		// The expected path is a file under the book's folder, whereas the streaming links get
		// URLs.
		assertEquals(new File(Utils.getBookFolderPathCompat("1009", "9780000001009"), "video/fall.mp4").getPath(),
				player.getStringExtra("videopath"));
	}

	@Test
	public void youtubeLinkStartsTheYoutubePlayer() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		tap(reader, 2, LinkVO.LinkType.YOUTUBESTREAMING);
		Intent player = shadowOf(reader).getNextStartedActivity();
		assertNotNull(player);
		assertEquals("https://www.youtube.com/watch?v=motion42", player.getStringExtra("video_id"));
	}

	@Test
	public void jumpToBookOpensItsPageForTheSignedInUser() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		tap(reader, 2, LinkVO.LinkType.JUMP_TO_BOOK);
		Intent web = shadowOf(reader).getNextStartedActivity();
		assertEquals(Webplayer.class.getName(), web.getComponent().getClassName());
		// Only the address prefix and the userID part are checked, so other query parameters may
		// vary.
		assertTrue(web.getStringExtra("path").startsWith("https://example.org/book?bookID=1001"));
		assertTrue(web.getStringExtra("path").contains("&userID=501"));
	}
}
