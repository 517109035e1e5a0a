/*
 * Robolectric tests that open a small generated two-chapter EPUB through TestReaderHost and drive
 * the renderer the way a reader screen would. writeBook lays the book out in a temporary folder,
 * and its layout argument picks the reflowable or the fixed-layout reader. Each test builds the
 * host activity with the book path as an intent extra, then waits with waitFor until the
 * asynchronous load has reported back. It then sends page actions on the RxBus or calls Renderer
 * methods directly, and checks what the host recorded from its listener callbacks. Every test
 * tears the activity down at its end.
 */
package com.rentalio.commons.renderClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.renderClient.action.NextPageAction;
import com.rentalio.commons.renderClient.action.PreviousPageAction;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.toc.TableOfContentVO;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.ChapterPage;
import com.rentalio.epubreader.datamodel.PageItem;
import com.rentalio.epubreader.fixedepubreader.Views.EpubPageView;
import com.rentalio.epubreader.pager.EpubPagerAdapter;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePageFragment;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePagerAdapter;
import com.rentalio.epubreader.reflowableViewPager.ReflowableReaderFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RendererFragmentTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Writes UTF-8 text at a path relative to root, creating any missing parent folders first, so
     * the book's nested EPUB folders need no separate setup.
     */
    private static void write(File root, String path, String text) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Container, OPF, NCX and two chapters; layout is pre-paginated for a fixed-layout book. */
    private File writeBook(String layout) throws Exception {
        // TemporaryFolder gives each test a fresh root, so the fixed name "book" does not collide
        // between tests.
        File book = temp.newFolder("book");
        // The container file points the reader at OEBPS/content.opf, so every other book path in
        // this method is relative to OEBPS.
        write(book, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
        // The spine lists ch1 then ch2, which makes them pager items 0 and 1. The rendition:layout
        // meta carries the layout argument, and the reader's type is chosen from it.
        write(book, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Two Chapters</dc:title>"
                + "<meta property=\"rendition:layout\">" + layout + "</meta></metadata>"
                + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"ch1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"ch2\" href=\"ch2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                + "<spine toc=\"ncx\"><itemref idref=\"ch1\"/><itemref idref=\"ch2\"/></spine></package>");
        // The two navPoints become the two table of contents entries, with titles "Chapter One"
        // and "Chapter Two", that the tests read back.
        write(book, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
                + "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>Chapter One</text></navLabel><content src=\"ch1.xhtml\"/></navPoint>"
                + "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>Chapter Two</text></navLabel><content src=\"ch2.xhtml\"/></navPoint>"
                + "</navMap></ncx>");
        for (int i = 1; i <= 2; i++) {
            // Each chapter body holds one paragraph, "Text of chapter N.", which the search and
            // WebView assertions look for.
            write(book, "OEBPS/ch" + i + ".xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Chapter "
                    + i + "</title></head><body><p>Text of chapter " + i + ".</p></body></html>");
        }
        return book;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds of wall-clock time from the first call.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any waiting, so one that already holds returns at once.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The main looper is advanced 50 ms of scheduled time on each round, so posted UI work
            // and delayed callbacks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short real sleep gives background loading threads time to make progress between
            // looper rounds.
            Thread.sleep(10);
        }
    }

    @Test
    public void reflowableBookOpensTurnsAndTakesFontSizeAndNightMode() throws Exception {
        File book = writeBook("reflowable");
        // TestReaderHost reads this "media_path" extra both when it creates the renderer and when
        // it starts playing the book.
        Intent intent = new Intent().putExtra("media_path", book.getAbsolutePath());
        // setup() takes the activity through create, start and resume, so the renderer fragment is
        // attached before the waits begin.
        ActivityController<TestReaderHost> controller = Robolectric.buildActivity(TestReaderHost.class, intent).setup();
        final TestReaderHost host = controller.get();

        // Both parts are needed: onBookLoaded sets loadedBook, but the pager fills its children
        // separately, and page actions need live pages.
        waitFor(() -> host.loadedBook != null && ReflowableReaderFragment.getViewPager().getChildCount() > 0);
        ArrayList<TableOfContentVO> toc = host.loadedBook.getTocdata();
        assertEquals(2, toc.size());
        assertEquals("Chapter One", toc.get(0).getTitle().trim());
        assertEquals(EBookType.REFLOWEPUB, host.loadedBook.getReaderType());
        assertEquals("Chapter Two", toc.get(1).getTitle().trim());

        // Chapter 1 counts as one page until the page script measures it: next goes to chapter 2.
        RxBus.getInstance().send(new NextPageAction());
        // Page turns arrive asynchronously through onPageChanged, so each check waits until the
        // host has recorded one more entry.
        waitFor(() -> !host.changedPages.isEmpty());
        // The recorded page number is the spine index, so 1 means the second chapter.
        assertEquals(Integer.valueOf(1), host.changedPages.get(0));
        assertEquals("ch2.xhtml", ((ChapterPage) host.changedPageData.get(0)).getChapterName());
        // From a chapter's first page, previous goes back to the chapter before.
        RxBus.getInstance().send(new PreviousPageAction());
        waitFor(() -> host.changedPages.size() > 1);
        assertEquals(Integer.valueOf(0), host.changedPages.get(1));
        RxBus.getInstance().send(new NextPageAction());
        // This last Next leaves the reader on chapter two, the page whose WebView the checks below
        // inspect.
        waitFor(() -> host.changedPages.size() > 2);

        host.renderView.onSettingPanelNightSwitchClicked(true, "#000000");
        host.renderView.onSettingPanelSeekBarClicked(2);
        // Idling the main looper lets the night mode and font size changes reach the page's
        // WebView before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        ReflowablePagerAdapter adapter = (ReflowablePagerAdapter) ReflowableReaderFragment.getViewPager().getAdapter();
        // Item 1 of the reflowable adapter is chapter two's page fragment, which is the current
        // page after the last Next.
        ReflowablePageFragment page = (ReflowablePageFragment) adapter.getItem(1);
        WebView webView = page.getWebView();
        assertNotNull(webView);
        // Seek bar step 2 is expected to show as a text zoom of 140 on that WebView.
        assertEquals(140, webView.getSettings().getTextZoom());
        // The shadow keeps the last loadDataWithBaseURL call, so this is the HTML the reader last
        // rendered, with the night colour applied.
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Text of chapter 2") && html.contains("background-color:#000000"));
        // A base URL ending in the OEBPS folder lets relative links in the chapter resolve beside
        // the OPF file.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl.endsWith("/OEBPS/"));
        controller.pause().stop().destroy();
    }

    /** The chapter stored as the user's last page of the book is the one the book opens at. */
    @Test
    public void reflowableBookReopensAtItsLastChapter() throws Exception {
        File book = writeBook("reflowable");
        // The reader reads the last page from this preferences file; the key combines the user id
        // with the book id 7 that TestReaderHost passes in BookInfo. commit() writes it
        // synchronously, so the value is stored before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting_panel_pref", 0).edit()
                .putString(com.rentalio.commons.KitabooSDKModel.getInstance().getUserID() + "_7_last_page_reflowable",
                        "{\"chapter_id\":\"1\"}").commit();
        Intent intent = new Intent().putExtra("media_path", book.getAbsolutePath());
        ActivityController<TestReaderHost> controller = Robolectric.buildActivity(TestReaderHost.class, intent).setup();
        final TestReaderHost host = controller.get();
        // chapter_id "1" is expected to open pager item 1, so the wait ends only when the reader
        // has moved there.
        waitFor(() -> host.loadedBook != null && ReflowableReaderFragment.getViewPager().getCurrentItem() == 1);
        // The session's current page confirms that the reader's state follows the pager as well.
        assertEquals("ch2.xhtml", ((ChapterPage) ReaderSession.getInstance().getCurrentPage()).getChapterName());
        controller.pause().stop().destroy();
    }

    /**
     * In-book search runs over the chapters' text and a picked result opens its chapter; a table
     * of contents entry opens its chapter too.
     */
    @Test
    public void searchResultAndTocEntryOpenTheirChapters() throws Exception {
        File book = writeBook("reflowable");
        Intent intent = new Intent().putExtra("media_path", book.getAbsolutePath());
        ActivityController<TestReaderHost> controller = Robolectric.buildActivity(TestReaderHost.class, intent).setup();
        final TestReaderHost host = controller.get();
        waitFor(() -> host.loadedBook != null && ReflowableReaderFragment.getViewPager().getChildCount() > 0);

        TableOfContentVO first = host.loadedBook.getTocdata().get(0);
        TableOfContentVO second = host.loadedBook.getTocdata().get(1);
        // A table of contents entry is opened through its base URL and anchor, the same way a tap
        // on the entry would.
        host.renderView.navigatePage(0, second.getmBaseUrl(), second.getmAnchor(), false, false);
        // The check uses the last recorded entry, because earlier entries may come from the
        // opening page.
        waitFor(() -> !host.changedPages.isEmpty() && host.changedPages.get(host.changedPages.size() - 1) == 1);
        assertEquals("ch2.xhtml", ((ChapterPage) host.changedPageData.get(host.changedPageData.size() - 1)).getChapterName());
        // Back to the first chapter: the pager's new adapter opens at item 0.
        host.renderView.navigatePage(0, first.getmBaseUrl(), first.getmAnchor(), false, false);
        // No emptiness check is needed here, because the list already holds the entry from the
        // navigation above.
        waitFor(() -> host.changedPages.get(host.changedPages.size() - 1) == 0);
        assertEquals("ch1.xhtml", ((ChapterPage) host.changedPageData.get(host.changedPageData.size() - 1)).getChapterName());

        // searchText returns an observable; blockingFirst waits for its first list of hits. The
        // upper-case query still finds "chapter 2", so matching ignores case.
        List<SearchItemVO> hits = host.renderView.searchText("CHAPTER 2").blockingFirst();
        assertEquals(1, hits.size());
        assertEquals("ch2.xhtml", hits.get(0).getChapterName());
        assertEquals("Text of chapter 2.", hits.get(0).get_pageTextData());
        // "of chapter" occurs once in each chapter, which gives two hits.
        assertEquals(2, host.renderView.searchText("of chapter").blockingFirst().size());

        // The reader is on chapter one at this point, so reaching page 1 below shows that picking
        // the hit navigated to its chapter.
        host.renderView.highlightSearchText("chapter 2", hits.get(0), true, false, false);
        waitFor(() -> host.changedPages.get(host.changedPages.size() - 1) == 1);
        controller.pause().stop().destroy();
    }

    @Test
    public void fixedLayoutBookOpensAndTurns() throws Exception {
        // "pre-paginated" makes the same two chapters load in the fixed-layout reader, with one
        // page per spine item.
        File book = writeBook("pre-paginated");
        Intent intent = new Intent().putExtra("media_path", book.getAbsolutePath());
        ActivityController<TestReaderHost> controller = Robolectric.buildActivity(TestReaderHost.class, intent).setup();
        final TestReaderHost host = controller.get();

        // Fixed-layout pages report through onPageLoadingCompleted, which fills loadedPages, so
        // that list is what this wait watches.
        waitFor(() -> host.loadedBook != null && !host.loadedPages.isEmpty());
        ArrayList<TableOfContentVO> toc = host.loadedBook.getTocdata();
        assertEquals(2, toc.size());
        assertEquals("Chapter Two", toc.get(1).getTitle().trim());
        assertEquals(EBookType.FIXEDEPUB, host.loadedBook.getReaderType());
        assertEquals(2, host.loadedBook.getAllPageColl().size());
        assertEquals("ch1.xhtml", ((PageItem) host.loadedPages.get(0)).getHref());
        ViewPager pager = host.findViewById(R.id.fixed_epub_pager);
        // The pager's first view is a spread; its first page WebView holds chapter one.
        EpubPageView firstSpread = ((EpubPagerAdapter) pager.getAdapter()).getViewAt(0);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(firstSpread.getmFirstEpubPageView()).getLastLoadDataWithBaseURL();
        // Fixed-layout HTML carries its own file base tag as well as the base URL passed with it.
        assertTrue(page.data, page.data.contains("Text of chapter 1") && page.data.contains("<base href= 'file://"));
        assertTrue(page.baseUrl, page.baseUrl.endsWith("/OEBPS/"));

        // The opening spread is reported first.
        assertEquals(Integer.valueOf(0), host.changedPages.get(0));
        // Clearing both lists lets the checks after the page turn read index 0 again.
        host.changedPages.clear();
        host.changedPageData.clear();
        host.renderView.autoPageChange(1);
        waitFor(() -> !host.changedPages.isEmpty());
        assertEquals(Integer.valueOf(1), host.changedPages.get(0));
        assertEquals("ch2.xhtml", ((PageItem) host.changedPageData.get(0)).getHref());
        // Turning to the second page saves it as the last visited page, with folio id "1".
        assertEquals("1", host.savedFolioID);
        // The reader reopens its saved last page by folio id.
        host.renderView.loadLastVisitedPage("0");
        waitFor(() -> host.changedPages.size() > 1);
        assertEquals(Integer.valueOf(0), host.changedPages.get(1));
        // Pausing, stopping and destroying in order releases the activity and its reader before
        // the next test starts.
        controller.pause().stop().destroy();
    }
}
