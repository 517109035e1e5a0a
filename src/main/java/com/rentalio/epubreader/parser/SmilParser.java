/*
 * Builds a map from par id to SmilPar out of a SMIL file using SAX, keeping each par's text src
 * and its audio src with clip begin and end. startElement opens a new SmilPar on each par tag and
 * fills it from the text and audio tags that follow. endElement stores it under its id when the
 * par closes. parIds records the ids in document order, which the HashMap does not keep.
 */
package com.rentalio.epubreader.parser;

import com.rentalio.commons.logging.Logger;
import com.rentalio.epubreader.datamodel.SmilPar;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SmilParser extends DefaultHandler {
	/**
	 * The map is created once in the constructor and never cleared, so a second parse on the same
	 * instance adds to the same map and returns it.
	 */
	private HashMap<String, SmilPar> parMap;
	private SmilPar currentPar;
	/**
	 * Reset on every parse call; a repeated id appears here twice, but only its last par survives
	 * in parMap.
	 */
	public List<String> parIds;

	public SmilParser() {
		parMap = new HashMap<String, SmilPar>();
	}

	public HashMap<String, SmilPar> parse(String smilPath) throws ParserConfigurationException,
			SAXException, IOException {
		parIds = new ArrayList<String>();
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
		// A missing file makes FileReader throw before parsing starts, where HeadingParser and
		// TocParser return null instead.
		InputSource inputSource = new InputSource(new FileReader(new File(smilPath)));

		xmlreader.parse(inputSource);
		return parMap;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Logger.getInstance().debug("KitabooSDK", "[CALLBACK] endDocument()");
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("par")) {
			// The par is stored when it closes, so its text and audio children are already set; a
			// null id is accepted as a HashMap key.
			parMap.put(currentPar.getId(), currentPar);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		Logger.getInstance().debug("KitabooSDK", "[CALLBACK] void startDocument()");
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		if (localName.equalsIgnoreCase("par")) {
			currentPar = new SmilPar();
			String parId = attributes.getValue("id");
			currentPar.setId(parId);
			parIds.add(parId);
		}

		// Text and audio write onto the par opened most recently, so each must follow a par start,
		// since currentPar is null before the first one. Missing attributes are passed on as null.
		if ("text".equalsIgnoreCase(localName)) {
			String text = attributes.getValue("src");
			currentPar.setTextSrc(text);
		} else if ("audio".equalsIgnoreCase(localName)) {
			String src = attributes.getValue("src");
			String clipBegin = attributes.getValue("clipBegin");
			String clipEnd = attributes.getValue("clipEnd");

			currentPar.setAudioSrc(src);
			currentPar.setClipBegin(clipBegin);
			currentPar.setClipEnd(clipEnd);
		}

	}

	/**
	 * Element text is ignored, because all data comes from attributes.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
	}

}
