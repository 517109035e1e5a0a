package com.rentalio.epubreader.datamodel;

import com.rentalio.commons.datamodel.IPage;

/**
 * The reflowable page shown: its chapter and where a bookmark on it points.
 */
public class ReflowablePageVO implements IPage {
    private int chapterID;
    private String bookmarkPath;
    private String folioID;

    @Override
    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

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
}
