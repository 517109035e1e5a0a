/*
 * Checks the static TocParser.parseToc on both table-of-contents forms, given only a file path: an
 * NCX navMap and an XHTML nav document. Each nested entry is expected to become a child
 * TableOfContentVO, and an href is split at # into a base URL and an anchor. Positions are dotted
 * paths, so the first child of entry 1 is 1.1.
 */
package com.rentalio.epubreader.parser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentalio.customui.toc.TableOfContentVO;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TocParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 to a new temporary file and returns its path, which is what
     * parseToc takes.
     */
    private String write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    @Test
    public void readsNestedNcxNavMap() throws Exception {
        String ncx = write("toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
                + "<navPoint id=\"n1\"><navLabel><text>Chapter One</text></navLabel><content src=\"ch1.xhtml\"/>"
                + "<navPoint id=\"n1a\"><navLabel><text>Section A</text></navLabel><content src=\"ch1.xhtml#secA\"/></navPoint>"
                + "</navPoint>"
                + "<navPoint id=\"n2\"><navLabel><text>Chapter Two</text></navLabel><content src=\"ch2.xhtml\"/></navPoint>"
                + "</navMap></ncx>");

        ArrayList<TableOfContentVO> toc = TocParser.parseToc(1L, ncx);

        assertEquals(2, toc.size());
        assertEquals("Chapter One", toc.get(0).getTitle());
        assertEquals("ch1.xhtml", toc.get(0).getmBaseUrl());
        // Top-level entries get positions 1 and 2, and children append their own index.
        assertEquals("1", toc.get(0).getTOCPosition());
        TableOfContentVO section = toc.get(0).getChildren().get(0);
        assertEquals("Section A", section.getTitle());
        // The child keeps ch1.xhtml as its base URL, and the fragment secA becomes its anchor.
        assertEquals("ch1.xhtml", section.getmBaseUrl());
        assertEquals("secA", section.getmAnchor());
        assertEquals("1.1", section.getTOCPosition());
        assertEquals("2", toc.get(1).getTOCPosition());
        assertEquals("ch2.xhtml", toc.get(1).getmBaseUrl());
    }

    @Test
    public void readsNestedNavDocument() throws Exception {
        // A landmarks nav comes before the toc nav; the expected two entries leave its Cover link
        // out, and the second entry is a span with no link.
        String nav = write("nav.xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\"><body>"
                + "<nav epub:type=\"landmarks\"><ol><li><a href=\"cover.xhtml\">Cover</a></li></ol></nav>"
                + "<nav epub:type=\"toc\"><ol>"
                + "<li><a href=\"ch1.xhtml\">Chapter One</a><ol><li><a href=\"ch1.xhtml#secA\">Section A</a></li></ol></li>"
                + "<li><span>Part Two</span></li>"
                + "</ol></nav></body></html>");

        ArrayList<TableOfContentVO> toc = TocParser.parseToc(1L, nav);

        assertEquals(2, toc.size());
        assertEquals("Chapter One", toc.get(0).getTitle());
        assertEquals("ch1.xhtml", toc.get(0).getmBaseUrl());
        // An href without # leaves the anchor null rather than empty.
        assertNull(toc.get(0).getmAnchor());
        assertEquals("Section A", toc.get(0).getChildren().get(0).getTitle());
        assertEquals("secA", toc.get(0).getChildren().get(0).getmAnchor());
        // An entry with only a span and no link still gets its title from the span.
        assertEquals("Part Two", toc.get(1).getTitle());
    }
}
