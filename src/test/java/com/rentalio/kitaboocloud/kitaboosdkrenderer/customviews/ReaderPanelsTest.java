/*
 * Exercises four reader-panel parts without opening a book. The TOC view is built from a nested
 * entry list and clicked through its ListView. The bookmark handler is fed VOs and its result()
 * mode is read back. The search adapter's static highlight is checked for bold spans, and the hex
 * validator gets good and bad colour strings.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ListView;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.toc.TableOfContentVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** TOC, bookmark, search and highlight-colour rules of the reader's panels. */
@RunWith(RobolectricTestRunner.class)
public class ReaderPanelsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a TOC entry from a title, base URL and anchor; a null or empty anchor is passed on as
     * given.
     */
    private static TableOfContentVO entry(String title, String url, String anchor) {
        TableOfContentVO vo = new TableOfContentVO();
        vo.setTitle(title);
        vo.setmBaseUrl(url);
        vo.setmAnchor(anchor);
        return vo;
    }

    @Test
    public void tocListsNestedEntriesAndReportsTheChosenOne() {
        // One chapter with one child plus an external entry gives 3 rows: the chapter at 0, its
        // section at 1 and the web entry at 2, so children are listed right after their parent.
        TableOfContentVO chapter = entry("Chapter 1", "ch1.xhtml", null);
        chapter.getChildren().add(entry("Section 1.1", "ch1.xhtml", "s11"));
        ArrayList<TableOfContentVO> toc = new ArrayList<>();
        toc.add(chapter);
        toc.add(entry("Web", "https://example.org/x", ""));
        // Arrays let the anonymous listener hand its values back to the test method.
        final String[] got = new String[3];
        final boolean[] external = new boolean[1];
        CustomTOCEnterpriseView view = new CustomTOCEnterpriseView(context, toc,
                new CustomTOCEnterpriseView.TocItemClickListener() {
                    @Override
                    public void onTocitemClick(String folioId, String location, String anchor,
                                               boolean isExternalLink, int displayNumber) {
                        got[0] = folioId;
                        got[1] = location;
                        got[2] = anchor;
                        external[0] = isExternalLink;
                    }
                }, true, null, null);
        ListView list = view.mListView;
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 is the nested section, so the click must report its own file and anchor.
        list.performItemClick(null, 1, 1);
        assertEquals("ch1.xhtml", got[1]);
        assertEquals("s11", got[2]);
        assertFalse(external[0]);
        // Row 2 has an absolute URL and must be reported as an external link.
        list.performItemClick(null, 2, 2);
        assertTrue(external[0]);
    }

    @Test
    public void bookmarkPopupReportsNewRenamedAndRemoved() {
        CustomBookmarkActionHandler handler = new CustomBookmarkActionHandler(context, null, null);
        BookMarkVO fresh = new BookMarkVO();
        handler.setBookmarkData(fresh);
        // A VO with no local id set comes back in mode N.
        assertEquals("N", handler.result().getMode());

        BookMarkVO stored = new BookMarkVO();
        stored.setLocalID(7);
        stored.setBookmarkTitle("old");
        stored.setMode("");
        handler.setBookmarkData(stored);
        // A stored bookmark (local id 7) whose title is untouched keeps its empty mode.
        assertEquals("", handler.result().getMode());
        // Child 1 of the popup root is the title field and child 2 the remove button; the casts
        // rely on that order.
        android.widget.EditText title = (android.widget.EditText) ((android.view.ViewGroup) handler.getRootView()).getChildAt(1);
        title.setText("new name");
        // Editing the title switches the mode to M and writes the text into the same VO that was
        // passed in.
        assertEquals("M", handler.result().getMode());
        assertEquals("new name", stored.getBookmarkTitle());

        handler.setBookmarkData(stored);
        // The remove button closes the popup, whose dismissal reports result().
        ((android.view.ViewGroup) handler.getRootView()).getChildAt(2).performClick();
        assertEquals("D", handler.result().getMode());
    }

    @Test
    public void searchRowBoldsEveryMatchIgnoringCase() {
        // Matching ignores case, so all three spellings get bold. The third, CAT, starts at index
        // 16, after Cat at 0, and at 4, cat at 8 and and at 12.
        Spanned text = (Spanned) CustomSearchAdapter.highlight("Cat and cat and CAT", "cat");
        StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(3, spans.length);
        assertEquals(Typeface.BOLD, spans[2].getStyle());
        assertEquals(16, text.getSpanStart(spans[2]));
    }

    @Test
    public void highlightColourMustBeHex() {
        // Six hex digits with a hash and three without are accepted; non-hex letters, five digits
        // and null are refused.
        HexValidator validator = new HexValidator();
        assertTrue(validator.validate("#FFA07A"));
        assertTrue(validator.validate("abc"));
        assertFalse(validator.validate("#GGGGGG"));
        assertFalse(validator.validate("#12345"));
        assertFalse(validator.validate(null));
    }
}
