/*
 * Finds the text of the first heading or paragraph element in an XML file using SAX.
 * getFirstHeading attaches this handler to a namespace-aware reader. startElement records the
 * current element's local name, and characters checks it against h1 to h7 and p. The first text
 * chunk inside such an element is stored in heading, and StopParsingException ends the parse
 * early; getFirstHeading catches that and returns the text. heading keeps its value across calls
 * on the same instance.
 */
package com.rentalio.epubreader.parser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class HeadingParser extends DefaultHandler {

    private String currentElement;
    private String heading;

    public String getFirstHeading(String absolutePath) throws ParserConfigurationException, SAXException, IOException {
        File NCTFile=new File(absolutePath);
        // A missing file returns null. A file with no matching element returns heading as it
        // stood, which is null on a fresh instance.
        if(!NCTFile.exists())
            return null;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        XMLReader xmlreader = parser.getXMLReader();
        xmlreader.setContentHandler(this);
        try {
            // External entities are turned off where the reader supports it; an unsupported
            // feature is skipped and parsing goes on.
            xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException ignored) {
            // the reader does not support these features
        }
        try {
            InputSource inputSource = new InputSource(new FileReader(new File(absolutePath)));
            xmlreader.parse(inputSource);
        }catch (StopParsingException se){
            // Stopping early is the normal path when a heading exists; any other SAX or IO error
            // propagates to the caller.
            return heading;
        }
        return heading;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        StringBuffer sb = new StringBuffer();
        for(int i = start ; i < (start + length); i++){
            sb.append(ch[i]);
        }
        String headingValue = sb.toString();
        // Text counts only while the most recent start tag is in this list. In <p><b>A</b> B</p>,
        // "A" arrives under b and is skipped, then " B" arrives with currentElement already
        // emptied by </b>.
        String[] headings = {"h1","h2","h3","h4","h5","h6","h7","p"};
        for (int i = 0; i < headings.length; i++) {
            if(headings[i].equalsIgnoreCase(currentElement)) {
                heading = headingValue;
                // Any chunk qualifies, including whitespace only, and SAX may split an element's
                // text, so heading can be only the first piece.
                throw new StopParsingException();
            }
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
        // Clearing happens only on a matching close, and the name is not restored to the parent,
        // so it stays empty until the next start tag.
        if (currentElement.equalsIgnoreCase(localName))
            currentElement = "";
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // The local name is used, so with the namespace-aware factory a prefixed h1 still matches.
        currentElement = localName;
        if("content".equalsIgnoreCase(localName)){

            String src = attributes.getValue("src");

            int fragmentsIndex = src.lastIndexOf("#");
        }

    }

    // Thrown to stop parsing once the first heading text is found
    private class StopParsingException extends SAXException{

    }


}
