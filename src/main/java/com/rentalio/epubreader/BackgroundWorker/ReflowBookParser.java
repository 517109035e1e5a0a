/*
 * Turns the unpacked book in the session's book directory into the reader's chapter list and its
 * displayed contents. parseTableOfContent fills the BookVO from the OPF first, then finds the NCX
 * and nav entries in its manifest and resolves spine idrefs to hrefs. The contents list is then
 * stored in the BookVO, in ReaderSession and in SDKManager, and the base-URL map in SDKManager is
 * rebuilt on each call.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.parser.TocParser;
import com.rentalio.epubreader.parser2.OpfParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads an unpacked reflowable EPUB in the session's book directory: container.xml and the OPF
 * (manifest, spine, layout) through OpfParser, the NCX chapters through the SAX TocParser, and
 * the table of contents shown to the reader (NCX or EPUB 3 nav document) through parser2's
 * TocParser. The spine, as hrefs relative to the OPF folder, is the reader's chapter list.
 */
public class ReflowBookParser {
    private static ReflowBookParser instance;
    private int screenWidth;
    private int screenHeight;
    private String bookType;

    private ReflowBookParser() {
    }

    /**
     * Created on the first call; every later call returns that same instance.
     */
    public static ReflowBookParser getInstance() {
        if (instance == null) {
            instance = new ReflowBookParser();
        }
        return instance;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public TableOfContent parseTableOfContent(BookVO book, Context context) throws Exception {
        String bookDirectory = ReaderSession.getInstance().getBookDirectory();
        OpfParser opfParser = new OpfParser(bookDirectory, book);
        // try-with-resources closes container.xml even when parseOpf throws, and the exception
        // still leaves the method, so nothing below runs.
        try (InputStream container = new FileInputStream(new File(bookDirectory, "META-INF/container.xml"))) {
            opfParser.parseOpf(container);
        }
        opfParser.parseBook();
        // Read only after both parse calls; every manifest href below is resolved against this
        // folder.
        String opfFolder = ReaderSession.getInstance().getChapterId();

        String ncxHref = null;
        String navHref = null;
        // When several items match, the last one wins; because of the else, an NCX item is never
        // also taken as nav.
        for (BookVO.ManifestItem item : book.getManifest()) {
            if ("application/x-dtbncx+xml".equalsIgnoreCase(item.mediaType)) {
                ncxHref = item.href;
            } else if ("nav".equalsIgnoreCase(item.id) || item.href.toLowerCase().endsWith("nav.xhtml")) {
                navHref = item.href;
            }
        }
        TableOfContent tableOfContent = null;
        if (ncxHref != null) {
            tableOfContent = new TocParser().parse(new File(opfFolder, ncxHref).getPath(), book.getManifest());
        }
        if (tableOfContent == null) {
            tableOfContent = new TableOfContent();
        }
        // Spine order is kept, each idref takes the first item with that id, and an unmatched
        // idref is dropped: spine [c2, c1] with c1→a.xhtml, c2→b.xhtml gives [b.xhtml, a.xhtml].
        for (String idref : book.getSpine()) {
            for (BookVO.ManifestItem item : book.getManifest()) {
                if (item.id.equals(idref)) {
                    tableOfContent.getSpines().add(item.href);
                    break;
                }
            }
        }

        // The nav document is parsed only when no NCX is listed.
        String tocHref = ncxHref != null ? ncxHref : navHref;
        ArrayList<TableOfContentVO> tocData = null;
        if (tocHref != null) {
            tocData = com.rentalio.epubreader.parser2.TocParser.parseToc(book.getBookID(), new File(opfFolder, tocHref).getPath());
        }
        if (tocData == null) {
            tocData = new ArrayList<>();
        }
        book.setTocdata(tocData);
        ReaderSession.getInstance().setTableOfContents(tocData);
        SDKManager.getInstance().setTocdata(tocData);
        // Cleared first so a previous book's entries don't remain; entries without a base URL are
        // skipped, and a repeated base URL keeps the later entry.
        SDKManager.getInstance().getMaptocdata().clear();
        for (TableOfContentVO entry : tocData) {
            if (entry.getmBaseUrl() != null) {
                SDKManager.getInstance().getMaptocdata().put(entry.getmBaseUrl(), entry);
            }
        }
        return tableOfContent;
    }
}
