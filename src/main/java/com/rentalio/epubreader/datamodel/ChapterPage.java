package com.rentalio.epubreader.datamodel;

import com.rentalio.customui.datamodel.BookMarkVO;

import java.util.ArrayList;

/**
 * A spine item of a reflowable book as the reader pages through it: one pager page per chapter.
 * Its page id, chapter name (the spine href of the chapter file), title and open time are kept
 * by ReflowablePageVO.
 */
public class ChapterPage extends ReflowablePageVO {
    private ArrayList<BookMarkVO> bookmarks;

    public void setBookmarks(ArrayList<BookMarkVO> bookmarks) {
        this.bookmarks = bookmarks;
    }
}
