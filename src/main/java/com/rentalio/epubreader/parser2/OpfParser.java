/*
 * Reads EPUB package data with an XML pull parser into a BookVO supplied by the caller. The same
 * parseOpf handles two files, telling them apart by tag name. Fed the container document, it sets
 * the OPF path from the rootfile tag and records directories in ReaderSession. parseBook then
 * opens that OPF and runs parseOpf again, adding manifest items, spine ids and the layout type.
 * The container must therefore be parsed first, or parseBook has no OPF path.
 */
package com.rentalio.epubreader.parser2;

import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.enums.LayoutType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class OpfParser {

    BookVO book;
    private String basePath;
    private String rootDir;
    private String opfPath;
    private String currentText;

    public OpfParser(String path, BookVO book) {
        basePath = path;
        this.book = book;
    }

    public void parseOpf(InputStream is) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName gives local names, so prefixed tags such as opf:item
            // still match.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // A null encoding lets the parser detect it from the stream.
            parser.setInput(is, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagname;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagname = parser.getName();
                        if (tagname.equalsIgnoreCase("rootfile")) {
                            // Takes the full-path attribute as the OPF path, wherever it
                            // appears in the rootfile tag.
                            String contentvalue = parser.getAttributeValue("", "full-path");
                            // Example: basePath /data/book and full-path OEBPS/content.opf give
                            // opfPath /data/book/OEBPS/content.opf, rootDir OEBPS and chapter
                            // directory /data/book/OEBPS/.
                            opfPath = basePath + "/" + contentvalue;
                            // An OPF at the archive root, with no '/', gives an empty rootDir.
                            rootDir = contentvalue.indexOf("/") < 0 ? ""
                                    : contentvalue.substring(0, contentvalue.indexOf("/"));
                            // The +1 keeps the trailing slash in the directory string.
                            String chapters = opfPath.substring(0, opfPath.lastIndexOf("/") + 1);
                            ReaderSession.getInstance().setChapterId(chapters);
                            ReaderSession.getInstance().setLocator(rootDir);

                        } else if (  tagname.equalsIgnoreCase("item") ) {
                            // Attributes absent from the tag keep their empty defaults when the
                            // manifest item is built.
                            String id = "", href = "", media_type = "", duration = "";
                            for (int i = 0; i < parser.getAttributeCount(); ++i) {
                                String attr = parser.getAttributeName(i);


                                switch (attr) {
                                    case "id":
                                        id = parser.getAttributeValue(i);
                                        break;
                                    case "href":
                                        href = parser.getAttributeValue(i);
                                        break;
                                    case "media-type":
                                        media_type = parser.getAttributeValue(i);
                                        break;
                                    case "media-overlay":
                                        // The media-overlay value is carried in the duration slot
                                        // of the manifest item.
                                        duration = parser.getAttributeValue(i);
                                        break;

                                }

                            }

                            // ManifestItem is an inner class, so a throwaway BookVO serves as its
                            // enclosing instance; the item itself goes into book.
                            book.addManifest(new BookVO().new ManifestItem(id, href, media_type, duration));
                            // An item whose id is css, in any case, also sets the book's
                            // stylesheet path.
                            if ("css".equalsIgnoreCase(id)) {
                                book.setCssPath(href);
                            }
                        } else if (tagname.equalsIgnoreCase("itemref")) {
                            String id = parser.getAttributeValue("", "idref");
                            String linear = parser.getAttributeValue("", "linear");
                            // Only linear=no is skipped; a missing linear attribute or any other
                            // value keeps the item in the spine.
                            if ((linear != null) && (linear.equalsIgnoreCase("no"))) {
                                // Not Adding to Spine List;
                            } else {
                                book.addSpine(id);
                            }
                        }
                        break;

                    case XmlPullParser.TEXT:
                        // The rendition:layout text decides between fixed and reflowable.
                        currentText = parser.getText();
                        // The match is exact and case-sensitive, so surrounding whitespace
                        // prevents it; a later matching text overrides an earlier one.
                        if (currentText.equals("pre-paginated")) {
                            book.setmIsFixedLayout(true);
                            book.setEpubType(LayoutType.FIXEDLAYOUT);
                        } else if (currentText.equals("reflowable")) {
                            book.setmIsFixedLayout(false);
                            book.setEpubType(LayoutType.REFLOWABLE);
                        }

                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e1) {
            // Parsing stops at the first error, leaving whatever was already added to the book.
            e1.printStackTrace();
        }

    }

    public BookVO parseBook() {

        try {
            parseOpf(new FileInputStream(new File(opfPath)));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The same book instance passed to the constructor is returned, even when opening the OPF
        // failed.
        return book;
    }


}
