package com.rentalio.commons.renderClient;

import android.graphics.PointF;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.kitaboo.constants.utils.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * A book of fixed pages as the Renderer opens it: a folder without an EPUB container whose
 * assets/xml-bin/eBook.xml gives the book's type and its pages in order, each page with the links
 * on it. The package format is this Renderer's own; a link's attributes are the Link table's
 * columns:
 * <pre>
 * &lt;eBook&gt;
 *   &lt;BookType&gt;Auto Read Aloud&lt;/BookType&gt;
 *   &lt;Page folioID="1" chapter="Levers" title="Levers" text="the page's words, for search"&gt;
 *     &lt;Link linkID="12" type="WEB_ADDRESSES" box="x,y,width,height" url="https://..."
 *           tooltip="..." iconURL="..." alpha="1" properties="..."/&gt;
 *   &lt;/Page&gt;
 * &lt;/eBook&gt;
 * </pre>
 * A box is in the page's own units (PAGE_SIZE); the properties of a fill-in link name its kind
 * ("dropdown", otherwise a text field). A chapter begins where a page's chapter name changes; its
 * first page is its table of contents entry, by folio, and its links, but for audio sync and
 * fill-in ones, are its resources.
 */
class FixedPagesBook extends BookVO {

    static final PointF PAGE_SIZE = new PointF(768, 1024);

    private final String bookType;

    FixedPagesBook(String bookPath) throws FileNotFoundException {
        File eBookXml = new File(bookPath, Constants.XML_ROOT_BIN + "eBook.xml");
        Document document = Utils.createDocumentFromFilePath(eBookXml.getPath(), null);
        if (document == null) {
            throw new FileNotFoundException("No readable " + eBookXml);
        }
        bookType = Utils.getTextValue(document.getDocumentElement(), Constants.BOOKTYPE);
        ArrayList<PDFPage> pages = new ArrayList<>();
        ArrayList<ThumbnailVO> thumbnails = new ArrayList<>();
        ArrayList<ThumbnailVO> phoneThumbnails = new ArrayList<>();
        UserChapterVO chapter = null;
        NodeList pageElements = document.getElementsByTagName("Page");
        for (int i = 0; i < pageElements.getLength(); i++) {
            Element pageElement = (Element) pageElements.item(i);
            PDFPage page = new PDFPage();
            page.setFolioID(pageElement.getAttribute(Constants.FOLIOID));
            page.setPageID(i + 1);
            page.setChapterName(pageElement.getAttribute("chapter"));
            page.setChapterTitle(pageElement.getAttribute("title"));
            if (chapter == null || !chapter.getChapterName().equals(page.getChapterName())) {
                TableOfContentVO entry = new TableOfContentVO();
                entry.setTitle(page.getChaptertittle());
                entry.setmBaseUrl(page.getFolioID());
                getTocdata().add(entry);
                chapter = new UserChapterVO();
                chapter.setChapterName(page.getChapterName());
            }
            page.setChapterID(getTocdata().size());
            NodeList linkElements = pageElement.getElementsByTagName(Constants.LINK_TABLE);
            for (int j = 0; j < linkElements.getLength(); j++) {
                LinkVO link = link((Element) linkElements.item(j), page);
                page.getMarkupsList().add(link);
                page.getLinkCollection().add(link);
                if (link.getType() != LinkVO.LinkType.AUDIO_SYNC && link.getType() != LinkVO.LinkType.ACTIVITY_INJECTION) {
                    chapter.getResourcelist().add(resource(link));
                }
            }
            // A chapter is listed among the resources once it has one.
            if (!chapter.getResourcelist().isEmpty() && !getBookTorUserVoList().contains(chapter)) {
                getBookTorUserVoList().add(chapter);
            }
            pages.add(page);
            // The tablet's page strip shows the pages themselves; the phone's is handed to
            // another screen, without them.
            ArrayList<IPage> shown = new ArrayList<>();
            shown.add(page);
            thumbnails.add(thumbnail(page, bookPath, shown));
            phoneThumbnails.add(thumbnail(page, bookPath, null));
            SearchItemVO pageText = new SearchItemVO();
            pageText.set_pageTextData(pageElement.getAttribute("text"));
            pageText.set_pageNumber(String.valueOf(page.getPageID()));
            pageText.set_displayNumber(page.getFolioID());
            pageText.setChapterName(page.getChapterName());
            getSearchlist().add(pageText);
        }
        setAllPageColl(pages);
        setMThumbnailColl(thumbnails);
        setMThumbnailCollformobile(phoneThumbnails);
    }

    /** The book's audio kind, the text of its BookType. */
    String getBookTypeName() {
        return bookType;
    }

    @Override
    public EBookType getReaderType() {
        return EBookType.FIXEDKITABOO;
    }

    private static LinkVO link(Element element, PDFPage page) {
        LinkVO link = new LinkVO();
        link.setLinkID(Long.parseLong(element.getAttribute(Constants.LINK_ID)));
        link.setType(element.getAttribute(Constants.LINK_TYPE));
        link.setUrl(element.getAttribute(Constants.LINK_URL));
        link.setTooltip(element.getAttribute(Constants.LINK_TOOL_TIP));
        link.setIconUrl(element.getAttribute(Constants.LINK_ICON_URL));
        link.setAlpha(element.getAttribute(Constants.LINK_ALPHA));
        link.setProperties(element.getAttribute(Constants.LINK_PROPERTIES));
        link.setActivityInjectionType(element.getAttribute(Constants.LINK_PROPERTIES));
        link.setFolioID(page.getFolioID());
        link.setPageID(page.getPageID());
        String[] box = element.getAttribute(Constants.LINK_BOX).split(",");
        link.setBox(Float.parseFloat(box[0]), Float.parseFloat(box[1]), Integer.parseInt(box[2]), Integer.parseInt(box[3]));
        return link;
    }

    private static TableOfResourceVo resource(LinkVO link) {
        TableOfResourceVo resource = new TableOfResourceVo();
        resource.setResourceID(link.getLinkID());
        resource.setType(link.getType().name());
        resource.setFolioNo(link.getFolioID());
        resource.setPageID(link.getPageID());
        resource.setUrl(link.getUrl());
        resource.setIconUrl(link.getIconUrl());
        resource.setProperties(link.getProperties().toString());
        resource.setTooltip(link.getTooltip());
        return resource;
    }

    private static ThumbnailVO thumbnail(PDFPage page, String bookPath, ArrayList<IPage> pages) {
        ThumbnailVO thumbnail = new ThumbnailVO();
        thumbnail.setPageID(page.getPageID());
        thumbnail.setFolioID(page.getFolioID());
        thumbnail.setChapterName(page.getChapterName());
        thumbnail.setBookpath(bookPath);
        thumbnail.setPageColl(pages);
        return thumbnail;
    }
}
