/*
 * A value holder for one page of a fixed-page book that implements IPage. Each getter returns its
 * field exactly as it was set, with nothing derived.
 */
package com.rentalio.commons.datamodel;

import java.util.ArrayList;

/**
 * A page of a fixed-page book.
 */
public class PDFPage implements IPage {
    private String folioID;

    @Override
    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    private int pageID;
    private String chapterName;
    private String chapterTitle;
    private String openTimeStamp;
    /**
     * Both markupsList and linkCollection start empty and are returned directly, so callers fill
     * them in place. They are separate lists, so adding to one does not add to the other.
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
        // The setter is spelled setChapterTitle, while this getter keeps the interface's spelling;
        // both read and write the same field.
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

    /**
     * Stays 0 until setChapterID is called.
     */
    private int chapterID;

    @Override
    public int getChapterID() {
        return chapterID;
    }

    public void setChapterID(int chapterID) {
        this.chapterID = chapterID;
    }

    /** All links of the page, as the book's loader reads them. */
    private ArrayList<LinkVO> linkCollection = new ArrayList<LinkVO>();

    public ArrayList<LinkVO> getLinkCollection() {
        return linkCollection;
    }
}
