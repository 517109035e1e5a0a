package com.rentalio.epubreader.datamodel;

import com.rentalio.customui.datamodel.BookMarkVO;

import java.util.ArrayList;

/**
 * A spine item of a reflowable book as the reader pages through it: one pager page per chapter.
 */
public class ChapterPage extends ReflowablePageVO {
    private int pageID;
    private String chapterName;
    private String chapterTitle;
    private String openTimeStamp;
    private ArrayList<BookMarkVO> bookmarks;

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    /**
     * The spine href of the chapter file.
     */
    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChaptertittle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setOpenTimeStamp(String openTimeStamp) {
        this.openTimeStamp = openTimeStamp;
    }

    public void setBookmarks(ArrayList<BookMarkVO> bookmarks) {
        this.bookmarks = bookmarks;
    }
}
