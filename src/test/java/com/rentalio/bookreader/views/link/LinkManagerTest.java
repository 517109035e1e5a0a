/*
 * Each test builds a link of one type, taps it through LinkManager as the reader does, and checks
 * what opens: the started activity and its extras, a dialog, or a toast. It also checks whether
 * the shared popup flag is left held or freed afterwards. setUp places book 42 in a folder under
 * the app's external files, so expected paths are that folder plus the link's relative path.
 */
package com.rentalio.bookreader.views.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.epubreader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Link markups tapped on a page, handed to LinkManager as the reader does, and what each opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkManagerTest {

    private Activity reader;
    private LinkManager manager;
    private File bookFolder;

    @Before
    public void setUp() {
        // The popup flag lives in a singleton that outlives each test, so it is cleared before
        // every one.
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        reader = Robolectric.buildActivity(Activity.class).setup().get();
        Constants.ALLBOOKROOTPATH = reader.getExternalFilesDir("") + "/" + Constants.ROOTFOLDER;
        // The folder is named by the book ID, 42, matching the book handed to the manager below.
        bookFolder = new File(Constants.ALLBOOKROOTPATH + "42");
        bookFolder.mkdirs();
        KitabooFixedBook book = new KitabooFixedBook();
        book.setBookID(42);
        book.setIsbnNO("9780000000042");
        manager = new LinkManager(reader);
        manager.setBookInfo(book);
    }

    private static LinkVO link(LinkVO.LinkType type, String url) {
        LinkVO vo = new LinkVO();
        vo.setType(type.name());
        vo.setUrl(url);
        return vo;
    }

    private void tap(LinkVO vo) {
        // Idling the main looper runs any work the tap posted, so the asserts see its result.
        manager.handleClickByType(vo, new LinkView(reader, vo.getType()), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An empty file is enough, since these tests only need the file to exist.
     */
    private static void touch(File file) throws Exception {
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
    }

    @Test
    public void webLinksOpenTheWebPlayerAndExternalOnesCarryTheBookToken() {
        tap(link(LinkVO.LinkType.WEB_ADDRESSES, "https://example.org/page"));
        Intent web = shadowOf(reader).getNextStartedActivity();
        assertEquals(LinkWebViewPlayer.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/page", web.getStringExtra("path"));
        // An opened player holds the popup flag until it is destroyed.
        assertTrue(GlobalDataManager.getInstance().IsAnyPopupVisible());
        // Leaving the page frees the flag for the next link.
        Robolectric.buildActivity(LinkWebViewPlayer.class, web).setup().destroy();
        assertFalse(GlobalDataManager.getInstance().IsAnyPopupVisible());

        // A wrapped HTML page of the book opens in the same player from the book folder.
        tap(link(LinkVO.LinkType.HTML_WRAP, "widgets/quiz.html"));
        // Nothing clears the flag after the HTML tap, so the external tap that follows is made
        // while it is still held.
        assertEquals("file://" + bookFolder + File.separator + "widgets/quiz.html",
                shadowOf(reader).getNextStartedActivity().getStringExtra("path"));

        // An external link bypasses the popup flag and gets "?bat=" plus the encrypted book token.
        LinkVO external = link(LinkVO.LinkType.DOCUMENTS, "https://example.org/a.pdf");
        external.setmIsExternal(true);
        tap(external);
        String path = shadowOf(reader).getNextStartedActivity().getStringExtra("path");
        assertTrue(path, path.startsWith("https://example.org/a.pdf?bat="));
        // Checks only that some token follows "?bat=", not its value.
        assertTrue(path.length() > "https://example.org/a.pdf?bat=".length());
    }

    @Test
    public void videoLinksOpenTheVideoPlayerOrSayTheFileIsMissing() throws Exception {
        touch(new File(bookFolder, "media/clip.mp4"));
        tap(link(LinkVO.LinkType.VIDEO, "media/clip.mp4"));
        Intent local = shadowOf(reader).getNextStartedActivity();
        assertEquals(LinkVideoPlayer.class.getName(), local.getComponent().getClassName());
        assertEquals(bookFolder + File.separator + "media/clip.mp4", local.getStringExtra("videopath"));

        // Each player opened above still holds the flag, so it is freed by hand before the next
        // tap.
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        tap(link(LinkVO.LinkType.VIMEO_VIDEO, "https://vimeo.com/channels/123456"));
        Intent vimeo = shadowOf(reader).getNextStartedActivity();
        // Only the last path segment of the address is kept, with its leading slash:
        // ".../channels/123456" gives "/123456".
        assertEquals("/123456", vimeo.getStringExtra("videopath"));
        assertTrue(vimeo.getBooleanExtra("isOnline", false));
        assertEquals("VIMEO_VIDEO", vimeo.getStringExtra("streamType"));

        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        tap(link(LinkVO.LinkType.KALTURASTREAMING, " https://cdn.example.org/v.m3u8 "));
        Intent kaltura = shadowOf(reader).getNextStartedActivity();
        // Spaces around the stream address are trimmed before it is handed on.
        assertEquals("https://cdn.example.org/v.m3u8", kaltura.getStringExtra("videopath"));
        assertEquals("KALTURASTREAMING", kaltura.getStringExtra("streamType"));

        // A video the book does not hold opens nothing and leaves later links free.
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        tap(link(LinkVO.LinkType.VIDEO, "media/none.mp4"));
        assertNull(shadowOf(reader).getNextStartedActivity());
        assertFalse(GlobalDataManager.getInstance().IsAnyPopupVisible());
        assertEquals(reader.getString(R.string.msg_unable_to_play_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void youTubeWithoutTheServiceShowsItsErrorAndFreesLaterLinks() {
        // The link's address is only the video ID, not a full address.
        tap(link(LinkVO.LinkType.YOUTUBESTREAMING, "avP5d16wEp0"));
        assertNull(shadowOf(reader).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(GlobalDataManager.getInstance().IsAnyPopupVisible());
    }

    @Test
    public void imageLinkOpensTheImageViewerWithTheBookFile() {
        LinkVO image = link(LinkVO.LinkType.IMAGE, "images/fig1.png");
        tap(image);
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(LinkImageActivity.class.getName(), intent.getComponent().getClassName());
        // No file was created for this image, yet the viewer still opens with the path under the
        // book folder.
        assertEquals(bookFolder + File.separator + "images/fig1.png", intent.getStringExtra("imagepath"));
    }

    @Test
    public void slideshowLinkOpensTheSlideshowOverTheBookImages() throws Exception {
        touch(new File(bookFolder, "s/a.png"));
        touch(new File(bookFolder, "s/b.png"));
        tap(link(LinkVO.LinkType.SLIDESHOW, "s/a.png;s/b.png;s/gone.png"));
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(LinkSlideShowActivity.class.getName(), intent.getComponent().getClassName());
        // The slideshow gets the book ID, not a folder path.
        assertEquals(42L, intent.getLongExtra("bookid", 0));

        LinkSlideShowActivity slideshow = Robolectric.buildActivity(LinkSlideShowActivity.class, intent)
                .setup().get();
        ViewPager pager = slideshow.findViewById(R.id.viewpager);
        // One page per name in the address, three here, including the missing one.
        assertEquals(3, pager.getAdapter().getCount());
        // Only the two files created above count as existing images.
        assertEquals(2, slideshow.existingImages.size());

        slideshow.findViewById(R.id.btnclose).performClick();
        assertTrue(slideshow.isFinishing());
        // Closing the slideshow frees the flag as well as finishing the activity.
        assertFalse(GlobalDataManager.getInstance().IsAnyPopupVisible());
    }

    @Test
    public void commentsShowTheirDialogAndAudioLeavesLaterLinksOpen() {
        tap(link(LinkVO.LinkType.COMMENTS, "Remember the tide tables"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The link's address text is shown as the comment body.
        assertEquals("Remember the tide tables",
                ((TextView) dialog.findViewById(R.id.commentsdescription)).getText().toString());
        dialog.findViewById(R.id.closebutton).performClick();
        assertFalse(GlobalDataManager.getInstance().IsAnyPopupVisible());

        // The audio tap opens nothing here, so it must not hold the popup flag.
        tap(link(LinkVO.LinkType.AUDIO, "audio/track1.mp3"));
        assertFalse(GlobalDataManager.getInstance().IsAnyPopupVisible());
        // The survey tap starting an activity shows that the audio tap left nothing blocking later
        // links.
        tap(link(LinkVO.LinkType.SURVEY, "https://example.org/survey"));
        assertNotNull(shadowOf(reader).getNextStartedActivity());
    }

    @Test
    public void documentWithNoViewerAppSaysSoAndFreesLaterLinks() {
        // A relative document with no app to view it opens nothing and shows the no-application
        // message.
        tap(link(LinkVO.LinkType.DOCUMENTS, "docs/guide.pdf"));
        assertNull(shadowOf(reader).getNextStartedActivity());
        assertEquals(reader.getString(R.string.no_application_available), ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalDataManager.getInstance().IsAnyPopupVisible());
    }
}
