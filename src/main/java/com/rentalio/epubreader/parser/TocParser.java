/*
 * Turns a table-of-contents XML file into a TableOfContent with one Chapter per new content
 * source. parse reads the whole file, escapes stray ampersands so SAX accepts it, and runs this
 * handler. startElement and characters collect each text element into currentChapter's title. A
 * content tag then adds that chapter, linked to the manifest item whose href matches its src. toc,
 * chapterCount and lastSrc live on the instance and are not reset by parse.
 */
package com.rentalio.epubreader.parser;

import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class TocParser extends DefaultHandler {

    private TableOfContent toc;
    private TableOfContent.Chapter currentChapter;
    /**
     * Replaced by the list given to parse; the constructor's empty list matters only if parse
     * never runs.
     */
    private ArrayList<BookVO.ManifestItem> bookItems;
    private String currentElement;
    /**
     * Counts only chapters that are added, so skipped repeats leave no gaps: numbers run 1, 2, 3
     * in the order chapters are added.
     */
    private int chapterCount = 0;
    /**
     * Null at first, so the first content tag always adds a chapter.
     */
    private String lastSrc;

    public TocParser() {
        toc = new TableOfContent();
        currentChapter = new TableOfContent.Chapter();
        bookItems = new ArrayList<BookVO.ManifestItem>();
    }

    public TableOfContent parse(String absolutePath, ArrayList<BookVO.ManifestItem> bookItems) throws ParserConfigurationException, SAXException, IOException {
        this.bookItems = bookItems;
        File NCTFile = new File(absolutePath);
        // A missing file returns null before any parsing.
        if (!NCTFile.exists())
            return null;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        XMLReader xmlreader = parser.getXMLReader();
        xmlreader.setContentHandler(this);
        try {
            xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException ignored) {
            // the reader does not support these features
        }
        File NTCFile = new File(absolutePath);
        FileInputStream in = new FileInputStream(NTCFile);
        InputSource inputSource = new InputSource();
        // A character stream is set below, so the parser reads it directly and this encoding goes
        // unused; InputStreamReader decodes the bytes with the platform default charset.
        inputSource.setEncoding("ISO-8859-1");
        try {
            // Bare ampersands are escaped and existing references are kept: "Tom & Jerry" becomes
            // "Tom &amp; Jerry", while "&amp;" and "&#38;" stay as they are.
            String fileData = TocParser.readStream(in).replaceAll("&(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#[xX][0-9a-fA-F]+);)","&amp;");
            inputSource.setCharacterStream(new StringReader(fileData));
        }catch (Exception e){e.printStackTrace();}
        xmlreader.parse(inputSource);
        return toc;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        StringBuffer sb = new StringBuffer();
        for (int i = start; i < (start + length); i++) {
            sb.append(ch[i]);
        }
        String value = sb.toString();
        if ("text".equalsIgnoreCase(currentElement)) {
            // SAX may split one text node across several callbacks, so the chunks are concatenated
            // onto the title that startElement reset to null.
            currentChapter.setTitle(currentChapter.getTitle() == null ? value : currentChapter.getTitle() + value);
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        if (currentElement.equalsIgnoreCase(localName))
            currentElement = "";
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        currentElement = localName;
        if ("text".equalsIgnoreCase(localName)) currentChapter.setTitle(null);
        if ("content".equalsIgnoreCase(localName)) {
            String src = attributes.getValue("src");
            // For "ch1.xhtml#sec2" the index is 9, giving chapterSrc "ch1.xhtml" and CFI "sec2". A
            // src with no '#', or one starting with '#', keeps the whole src and an empty CFI.
            int index = src.lastIndexOf("#");
            String CFI = "";
            String chapterSrc = src;
            if (index > 0)
                chapterSrc = src.substring(0, index);
            if (index > 0)
                CFI = src.substring(index + 1);
            // Only a src equal to the previous content tag's src is skipped, so files A, A, B give
            // two chapters while A, B, A give three. A skipped entry's title is overwritten by the
            // next text element.
            if (!chapterSrc.equals(lastSrc)) {
                // manifest items are matched against the src without its fragment
                for (int i = 0; i < bookItems.size(); i++) {
                    // This is a case-insensitive whole-href match: with several matches the last
                    // one wins, and with none the manifest id stays unset.
                    if (bookItems.get(i).href.equalsIgnoreCase(chapterSrc))
                        currentChapter.setManifestId(bookItems.get(i).id);
                }
                currentChapter.setChapterNumber(String.valueOf(++chapterCount));
                currentChapter.setSrc(chapterSrc);
                currentChapter.setCfi(CFI);
                // The chapter is added before a fresh one replaces it, so text collected after
                // this goes to the next chapter.
                toc.addChapter(currentChapter);
                currentChapter= new TableOfContent.Chapter();
            }
            lastSrc = chapterSrc;
        }


    }




    /**
     * Lines are rejoined with "\n", so even a file without line breaks gains a trailing newline.
     */
    public static String readStream(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }


}
