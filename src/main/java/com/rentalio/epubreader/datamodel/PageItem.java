/*
 * Describes one page of a fixed-layout book for the reader. Its spine id and href are fixed when
 * it is built. Its folio, page and chapter numbers, chapter name and title, open time and markup
 * list are filled in later and read through IPage.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.commons.datamodel.LinkVO;
import java.util.ArrayList;

import com.rentalio.commons.datamodel.IPage;

/**
 * One page of a fixed-layout book: a spine item and the file it shows.
 */
public class PageItem implements IPage {

    private String id;
    private String href;

    /**
     * There is no setter for id or href, so the file a page shows cannot change after
     * construction.
     */
    public PageItem(String id, String href) {
        this.id = id;
        this.href = href;
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    /**
     * Null until setFolioID is called.
     */
    private String folioID;

    /**
     * The page's position in the book, as text.
     */
    @Override
    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    /**
     * pageID and chapterID default to 0 until set; the title set by setChapterTitle is read back
     * through getChaptertittle, the method IPage declares.
     */
    private int pageID;
    private String chapterName;
    private String chapterTitle;
    private String openTimeStamp;
    /**
     * Starts empty and has no setter: markups are added by changing the list that getMarkupsList
     * returns.
     */
    private ArrayList<LinkVO> markupsList = new ArrayList<LinkVO>();

    @Override
    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    @Override
    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    @Override
    public String getChaptertittle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    @Override
    public String getOpenTimeStamp() {
        return openTimeStamp;
    }

    @Override
    public void setOpenTimeStamp(String openTimeStamp) {
        this.openTimeStamp = openTimeStamp;
    }

    @Override
    public ArrayList<LinkVO> getMarkupsList() {
        return markupsList;
    }

    private int chapterID;

    @Override
    public int getChapterID() {
        return chapterID;
    }

    public void setChapterID(int chapterID) {
        this.chapterID = chapterID;
    }
}
