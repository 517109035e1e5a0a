/*
 * Builds a tree of TableOfContentVO entries from either an NCX file, read as a DOM document, or an
 * EPUB navigation document, read as HTML with Jsoup. parseToc picks the reader by file extension
 * and returns null when parsing fails. The NCX path walks navPoint elements recursively and
 * numbers entries as dotted positions. The HTML path finds the nav marked as toc and walks its
 * nested ol and li lists. Both split each link at # into a base URL and an optional anchor.
 */
package com.rentalio.epubreader.parser2;

import com.rentalio.customui.toc.TableOfContentVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;
import org.w3c.dom.NodeList;

public class TocParser {


    /**
     * The .ncx check is case-sensitive, so any other path, including .NCX, is parsed as UTF-8
     * HTML; either branch logs an exception and falls through to return null.
     */
    public static ArrayList<TableOfContentVO> parseToc(long currentBookId, String path) {
        org.w3c.dom.Document doc = null;
        org.jsoup.nodes.Document htmlDoc = null;
        if (path.endsWith(".ncx")) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Secure processing is requested and external entities and external DTD loading
                // are switched off, so the parser does not fetch entities or DTDs the NCX refers
                // to.
                setFeatureIfSupported(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
                setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
                setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
                setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setXIncludeAware(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                doc = builder.parse(new File(path));
                return parseHtmlToc(doc);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            try {
                htmlDoc = Jsoup.parse(new File(path), "UTF-8");
                return parseNavDocument(htmlDoc);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }


        return null;
    }

    /**
     * An unsupported feature is ignored instead of aborting the parse, so the factory works across
     * parser implementations.
     */
    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String name, boolean value) {
        try {
            factory.setFeature(name, value);
        } catch (ParserConfigurationException ignored) {
            // feature not available on this parser implementation
        }
    }

    /**
     * Looks only at ol elements directly under root and their direct li children, comparing tag
     * names case-insensitively; deeper lists are reached when parseNavList recurses into each li.
     */
    private static ArrayList<Node> findListItems(Node root) {

        final ArrayList<Node> co = new ArrayList<Node>();

        for (final Node c : root.childNodes()) {
            if (c.nodeName().toLowerCase(Locale.getDefault()).trim().equals("ol")) {
                for (final Node subitem : c.childNodes())

                    if (subitem.nodeName().toLowerCase(Locale.getDefault()).trim()
                            .equals("li")) {
                        co.add(subitem);
                    }

            }
        }

        return co;

    }

    private static ArrayList<TableOfContentVO> parseNavList(Node item) {
        final ArrayList<Node> listitems = findListItems(item);
        // Null, not an empty list, signals that the node has no nested list, so callers leave
        // children unset.
        if (listitems.size() == 0) {
            return null;
        }
        final ArrayList<TableOfContentVO> list = new ArrayList<TableOfContentVO>();
        for (final Node li : listitems) {
            TableOfContentVO toc = new TableOfContentVO();
            // A list item with no a or span child is skipped together with any nested list under
            // it.
            Node a = findLinkElement(li);

            if (a != null) {
                String href = a.attributes().get("href");
                // The cast holds because findLinkElement only returns nodes named a or span, which
                // Jsoup represents as elements.
                String title = ((Element) a).text();

                // Example: ch2.xhtml#sec3 gives base URL ch2.xhtml and anchor sec3; without #
                // there is no anchor.
                String[] hrefs = href.split("#");
                String baseurl = hrefs[0];

                // Recursing into the li finds any ol nested directly inside it.
                ArrayList<TableOfContentVO> children = parseNavList(li);
                if (children != null) {
                    toc.setChildren(children);
                }
                toc.setTitle(title);
                toc.setmBaseUrl(baseurl);
                if (hrefs.length > 1) {
                    String uuri = hrefs[1];
                    toc.setmAnchor(uuri);
                }

                list.add(toc);
            }
        }
        return list;
    }

    public static ArrayList<TableOfContentVO> parseHtmlToc(
            org.w3c.dom.Document doc) {
        final ArrayList<TableOfContentVO> toc = new ArrayList<TableOfContentVO>();

        // The default DOM factory is not namespace-aware, so node names keep their prefix and both
        // the plain and the ncx: prefixed names are tried; only the first navMap is read.
        NodeList navmap = doc.getElementsByTagName("navMap");

        if (navmap.getLength() == 0) {
            navmap = doc.getElementsByTagName("ncx:navMap");
        }

        if (navmap != null && navmap.getLength() > 0) {
            final org.w3c.dom.Element element = (org.w3c.dom.Element) navmap.item(0);

            List<org.w3c.dom.Element> navs = findChildElements(element, "navPoint");
            if (navs.size() == 0) {
                navs = findChildElements(element, "ncx:navPoint");
            }
            if (navs != null) {
                // Top-level positions count from 1, so the third navPoint gets position 3.
                int i = 1;//position of toc
                for (int j = 0; j < navs.size(); ++j) {
                    final TableOfContentVO entry = new TableOfContentVO();
                    final org.w3c.dom.Element navPoint = navs.get(j);

                    fillNavPoint(navPoint, entry, "" + i);
                    toc.add(entry);
                    i += 1;
                }
            }
        }

        return toc;
    }

    private static ArrayList<TableOfContentVO> parseNavDocument(
            org.jsoup.nodes.Document doc) {

        // Picks the first nav that has an attribute whose name contains :type with the exact value
        // toc, as in epub:type=toc; found ends the outer loop once the inner break fires.
        final Elements elements = doc.select("nav");

        Element toc_elem = null;
        boolean found = false;

        for (int i = 0; i < elements.size() && (!found); ++i) {
            final Element e = elements.get(i);

            final List<Attribute> atts = e.attributes().asList();

            for (int j = 0; j < atts.size(); ++j) {
                if (atts.get(j).getKey().contains(":type")) {
                    if (atts.get(j).getValue().equals("toc")) {
                        found = true;
                        toc_elem = e;
                        break;
                    }
                }
            }
        }

        if (toc_elem != null) {

            return parseNavList(toc_elem);

        }

        // Null when no nav is marked as the table of contents.
        return null;

    }

    /**
     * Only direct element children count, and the name must match exactly, prefix and case
     * included; the result is never null, though it may be empty.
     */
    private static List<org.w3c.dom.Element> findChildElements(
            org.w3c.dom.Element navmap, String navpoint) {
        final List<org.w3c.dom.Element> l = new ArrayList<org.w3c.dom.Element>();
        for (org.w3c.dom.Node n = navmap.getFirstChild(); n != null; n = n
                .getNextSibling()) {
            if (n.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE
                    && navpoint.equals(n.getNodeName())) {
                l.add((org.w3c.dom.Element) n);
            }
        }

        return l;
    }

    private static void fillNavPoint(org.w3c.dom.Element navPoint,
                                     TableOfContentVO navToc, String parentTOCPosition) {
        List<org.w3c.dom.Element> navl = findChildElements(navPoint, "navLabel");
        if (navl.size() == 0) {
            navl = findChildElements(navPoint, "ncx:navLabel");
        }
        final List<org.w3c.dom.Element> navlbls = navl;
        if (navlbls != null && navlbls.size() > 0) {
            // getTextContent joins the text of all descendants of the first navLabel.
            navToc.setTitle(navlbls.get(0).getTextContent());
        }
        navToc.setTOCDataPosition(parentTOCPosition);

        List<org.w3c.dom.Element> ct = findChildElements(navPoint, "content");
        if (ct.size() == 0) {
            ct = findChildElements(navPoint, "ncx:content");
        }
        final List<org.w3c.dom.Element> contents = ct;
        if (contents != null && contents.size() > 0) {
            String src = contents.get(0).getAttribute("src");
            String[] items = src.split("#");
            navToc.setmBaseUrl(items[0]);
            if (items.length > 1) {
                navToc.setmAnchor(items[1]);
            }
        }

        List<org.w3c.dom.Element> np = findChildElements(navPoint, "navPoint");
        if (np.size() == 0) {
            np = findChildElements(navPoint, "ncx:navPoint");
        }
        final List<org.w3c.dom.Element> navPoints = np;
        if (navPoints != null) {
            for (int j = 0; j < navPoints.size(); ++j) {
                TableOfContentVO child = new TableOfContentVO();
                int childIndex = j + 1;
                // Example: the second child of entry 2 gets position 2.2, and its first child
                // 2.2.1; the recursive call then sets the same position again.
                child.setTOCDataPosition(navToc.getTOCPosition() + "." + childIndex);
                // Relies on getChildren returning a list the child can be appended to.
                navToc.getChildren().add(child);
                org.w3c.dom.Element co = navPoints.get(j);
                fillNavPoint(co, child, child.getTOCPosition());
            }
        }

    }

    /**
     * Scans direct children only; if several are a or span, the last one wins, and null means none
     * was found.
     */
    private static Node findLinkElement(Node item) {

        Node link = null;

        for (final Node c : item.childNodes()) {
            if (("a".equals(c.nodeName().toLowerCase(Locale.getDefault())
                    .trim()))
                    || ("span".equals(c.nodeName()
                    .toLowerCase(Locale.getDefault()).trim()))) {
                link = c;
            }
        }

        return link;
    }
}
