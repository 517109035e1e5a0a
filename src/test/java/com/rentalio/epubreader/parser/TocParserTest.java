/*
 * Parses an NCX file with the parser package's TocParser against a one-item manifest, under the
 * plain JUnit runner. The chapter list is expected to be flat: a nested navPoint adds no chapter,
 * and titles come back whole. Each href loses its fragment, which is kept as the cfi, and the
 * manifest id is looked up by href.
 */
package com.rentalio.epubreader.parser;

import static org.junit.Assert.assertEquals;

import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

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

    @Test
    public void readsOneChapterPerFileWithWholeTitles() throws Exception {
        File ncx = tmp.newFile("toc.ncx");
        // The first title's ampersand is not escaped as XML requires; the test still expects the
        // title back whole.
        Files.write(ncx.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>\n"
                + "<navPoint id=\"n1\"><navLabel><text>Questions & Answers</text></navLabel><content src=\"ch1.xhtml\"/>\n"
                + "  <navPoint id=\"n1a\"><navLabel><text>Part A</text></navLabel><content src=\"ch1.xhtml#a\"/></navPoint>\n"
                + "</navPoint>\n"
                + "<navPoint id=\"n2\"><navLabel><text>Chapter Two</text></navLabel><content src=\"ch2.xhtml#start\"/></navPoint>\n"
                + "</navMap></ncx>\n").getBytes(StandardCharsets.UTF_8));
        ArrayList<BookVO.ManifestItem> manifest = new ArrayList<BookVO.ManifestItem>();
        // ManifestItem is an inner class, so it is created through a BookVO instance; only
        // ch1.xhtml is listed, which gives the first chapter the id c1.
        manifest.add(new BookVO().new ManifestItem("c1", "ch1.xhtml", "application/xhtml+xml", ""));

        TableOfContent toc = new TocParser().parse(ncx.getPath(), manifest);

        // Two chapters: the nested Part A points into ch1.xhtml and adds none.
        assertEquals(2, toc.getChapterList().size());
        TableOfContent.Chapter first = (TableOfContent.Chapter) toc.getChapterList().get(0);
        assertEquals("Questions & Answers", first.getTitle());
        assertEquals("ch1.xhtml", first.getHref());
        assertEquals("c1", first.getManifestId());
        TableOfContent.Chapter second = (TableOfContent.Chapter) toc.getChapterList().get(1);
        assertEquals("Chapter Two", second.getTitle());
        assertEquals("ch2.xhtml", second.getHref());
        // The fragment of ch2.xhtml#start is kept apart from the href.
        assertEquals("start", second.getCfi());
        // Chapter numbers are strings counting from 1.
        assertEquals("2", second.getChapterNumber());
    }
}
