/*
 * Lays out an unpacked EPUB in a temporary folder, with container.xml pointing to
 * OEBPS/content.opf. OpfParser then runs in two steps: parseOpf reads the container stream, and
 * parseBook reads the package document into a BookVO. The test expects the OPF folder to be stored
 * in the ReaderSession singleton. It also expects all four manifest items in document order, the
 * stylesheet path, a spine without the non-linear item, and fixed layout read from
 * rendition:layout.
 */
package com.rentalio.epubreader.parser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.enums.LayoutType;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpfParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsContainerThenOpfOfAFixedLayoutBook() throws Exception {
        // The folder root is the book's base path; the container's full-path is relative to it.
        File base = tmp.getRoot();
        File container = new File(base, "META-INF/container.xml");
        container.getParentFile().mkdirs();
        Files.write(container.toPath(), ("<?xml version=\"1.0\"?>\n"
                + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">\n"
                + "  <rootfiles>\n"
                + "    <rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>\n"
                + "  </rootfiles>\n"
                + "</container>\n").getBytes(StandardCharsets.UTF_8));
        File opf = new File(base, "OEBPS/content.opf");
        opf.getParentFile().mkdirs();
        Files.write(opf.toPath(), ("<?xml version=\"1.0\"?>\n"
                + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">\n"
                + "  <metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n"
                + "    <dc:title>Sample</dc:title>\n"
                + "    <meta property=\"rendition:layout\">pre-paginated</meta>\n"
                + "  </metadata>\n"
                + "  <manifest>\n"
                + "    <item id=\"css\" href=\"style.css\" media-type=\"text/css\"/>\n"
                + "    <item id=\"p1\" href=\"page1.xhtml\" media-type=\"application/xhtml+xml\" media-overlay=\"s1\"/>\n"
                + "    <item id=\"p2\" href=\"page2.xhtml\" media-type=\"application/xhtml+xml\"/>\n"
                + "    <item id=\"notes\" href=\"notes.xhtml\" media-type=\"application/xhtml+xml\"/>\n"
                + "  </manifest>\n"
                + "  <spine>\n"
                + "    <itemref idref=\"p1\"/>\n"
                + "    <itemref idref=\"notes\" linear=\"no\"/>\n"
                + "    <itemref idref=\"p2\"/>\n"
                + "  </spine>\n"
                + "</package>\n").getBytes(StandardCharsets.UTF_8));

        OpfParser parser = new OpfParser(base.getPath(), new BookVO());
        // parseOpf is given the container stream, not the OPF itself.
        parser.parseOpf(new FileInputStream(container));
        // parseBook runs after parseOpf, in the order the test needs.
        BookVO book = parser.parseBook();

        // The base path plus the rootfile's folder, with a trailing slash.
        assertEquals(base.getPath() + "/OEBPS/", ReaderSession.getInstance().getChapterId());
        assertEquals(4, book.getManifest().size());
        assertEquals("page1.xhtml", book.getManifest().get(1).href);
        // The media-overlay value s1 is expected back in the item's duration field.
        assertEquals("s1", book.getManifest().get(1).duration);
        // The only text/css item becomes the book's CSS path.
        assertEquals("style.css", book.getCssPath());
        // notes is marked linear="no" and is left out, leaving p1 and p2.
        assertEquals(Arrays.asList("p1", "p2"), book.getSpine());
        assertTrue(book.ismIsFixedLayout());
        assertEquals(LayoutType.FIXEDLAYOUT, book.getEpubType());
    }
}
