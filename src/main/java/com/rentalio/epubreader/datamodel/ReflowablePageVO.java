/*
 * Holds one reflowable page for the reader through IPage: its chapter id, folio, page id, chapter
 * name and title, open time, and a markup list. It also keeps a bookmark path that IPage does not
 * declare.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.commons.datamodel.LinkVO;
import java.util.ArrayList;

import com.rentalio.commons.datamodel.IPage;

/**
 * The reflowable page shown: its chapter and where a bookmark on it points.
 */
public class ReflowablePageVO implements IPage {
    /**
     * Zero until setChapterID is called, the same default as pageID.
     */
    private int chapterID;
    /**
     * Null until setBookmarkPath is called; it is reachable only through this class, not through
     * IPage.
     */
    private String bookmarkPath;
    private String folioID;

    @Override
    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    @Override
    public int getChapterID() {
        return chapterID;
    }

    public void setChapterID(int chapterID) {
        this.chapterID = chapterID;
    }

    public String getBookmarkPath() {
        return bookmarkPath;
    }

    public void setBookmarkPath(String bookmarkPath) {
        this.bookmarkPath = bookmarkPath;
    }

    private int pageID;
    private String chapterName;
    /**
     * Read back through getChaptertittle, the method name IPage declares.
     */
    private String chapterTitle;
    private String openTimeStamp;
    /**
     * Starts empty and has no setter, so markups are added by changing the list that
     * getMarkupsList returns; every caller sees the same list.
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
}
