package com.rentalio.customui.thumbnails;

import com.rentalio.commons.datamodel.IPage;

import java.util.ArrayList;

/**
 * One page thumbnail of the book: the page (id, folio), its chapter, the pages it stands for and
 * the folder the thumbnails of the book are read from.
 */
public class ThumbnailVO {

    private int pageID;
    private String folioID;
    private String chapterName;
    private String bookpath;
    private ArrayList<IPage> pageColl;

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getBookpath() {
        return bookpath;
    }

    public void setBookpath(String bookpath) {
        this.bookpath = bookpath;
    }

    public ArrayList<IPage> getPageColl() {
        return pageColl;
    }

    public void setPageColl(ArrayList<IPage> pageColl) {
        this.pageColl = pageColl;
    }
}
