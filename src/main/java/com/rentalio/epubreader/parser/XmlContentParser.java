/*
 * Turns XML streams into lists of glossary items or resources, using an XmlPullParser to walk the
 * events one at a time. A start tag for a record element creates a new object, and each text event
 * stores the latest text. An end tag either copies that text into the matching setter or appends
 * the finished object to the list. The lists and the current-object fields belong to the instance,
 * so calling a parse method again on the same parser adds to the same list and returns it. Parse
 * and I/O errors are printed, and the list built up to that point is still returned.
 */
package com.rentalio.epubreader.parser;

import com.rentalio.epubreader.datamodel.GlossaryItem;
import com.rentalio.epubreader.datamodel.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The Class XmlContentParser. Parses Xml data.
 */

public class XmlContentParser {
    /**
     * Collects every resource parsed by parseResources on this instance, and getResources returns
     * it as well.
     */
    private ArrayList<Resource> resources = new ArrayList<Resource>();
    private Resource currentResource;
    private GlossaryItem currentGlossaryItem;
    private ArrayList<GlossaryItem> glossaryItems = new ArrayList<GlossaryItem>();
    /**
     * This is never reset between elements, so an element with no text takes the last text seen;
     * for example, <term/> right after <glossary_id>7</glossary_id> gets the term 7.
     */
    private String currentText;

    /**
     * Gets the resources.
     *
     * @return the resources
     */
    public ArrayList<Resource> getResources() {
        // Returns the field itself, so later parse calls change the list the caller already holds.
        return resources;
    }

    /**
     * Parse glossary.
     *
     * @param inputStream the input stream
     * @return the array list
     */
    public ArrayList<GlossaryItem> parseGlossary(InputStream inputStream) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace awareness, getName returns the local name without a prefix, so
            // prefixed tags still match the names below.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // A null encoding lets the parser work out the encoding from the stream itself.
            parser.setInput(inputStream, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // The name is null for text and document events, and it is only dereferenced in
                // the tag cases.
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Case is ignored when matching, so GLOSSARY_ITEM also starts a new item.
                        if (name.equalsIgnoreCase("Glossary_item")) {
                            currentGlossaryItem = new GlossaryItem();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        currentText = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("Glossary_item")) {
                            // An item is added on its end tag, after its field tags have filled it
                            // in; tags not listed here are skipped.
                            glossaryItems.add(currentGlossaryItem);
                        } else if (name.equalsIgnoreCase("glossary_id")) {
                            // Field tags must sit inside a Glossary_item, because
                            // currentGlossaryItem is still null before the first one starts.
                            currentGlossaryItem.setGlossaryId(currentText);
                        } else if (name.equalsIgnoreCase("term")) {
                            currentGlossaryItem.setTerm(currentText);
                        } else if (name.equalsIgnoreCase("definition")) {
                            currentGlossaryItem.setDefinition(currentText);
                        } else if (name.equalsIgnoreCase("translation")) {
                            currentGlossaryItem.setTranslation(currentText);
                        } else if (name.equalsIgnoreCase("pronunciation")) {
                            currentGlossaryItem.setPronunciation(currentText);
                        } else if (name.equalsIgnoreCase("audio")) {
                            currentGlossaryItem.setAudio(currentText);
                        } else if (name.equalsIgnoreCase("video")) {
                            currentGlossaryItem.setVideo(currentText);
                        } else if (name.equalsIgnoreCase("image")) {
                            currentGlossaryItem.setImage(currentText);
                        } else if (name.equalsIgnoreCase("url")) {
                            currentGlossaryItem.setUrl(currentText);
                        }
                        break;
                    default:
                        break;
                }
                // next moves to the following event, and the loop stops at END_DOCUMENT.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Errors are not rethrown, so any items completed before the failure are still
            // returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This also includes items from earlier calls on the same instance.
        return glossaryItems;
    }

    /**
     * Parses the resources.
     *
     * @param inputStream the input stream
     * @return the array list
     */
    public ArrayList<Resource> parseResources(InputStream inputStream) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (name.equalsIgnoreCase("resource")) {
                            currentResource = new Resource();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        currentText = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // This follows the glossary pattern: type, caption and href fill the open
                        // resource, which is added when its end tag arrives.
                        if (name.equalsIgnoreCase("resource")) {
                            resources.add(currentResource);
                        } else if (name.equalsIgnoreCase("type")) {
                            currentResource.setType(currentText);
                        } else if (name.equalsIgnoreCase("caption")) {
                            currentResource.setCaption(currentText);
                        } else if (name.equalsIgnoreCase("href")) {
                            currentResource.setHref(currentText);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This is the same list getResources returns, so both give every resource gathered so far.
        return resources;
    }
}
