package com.rentalio.commons.datamodel;

import com.rentalio.customui.datamodel.BookMarkVO;

import java.util.ArrayList;

/**
 * A chapter entry of a book's internal resources (or of the user's bookmarks).
 */
public class UserChapterVO {

    private String chapterName;
    private final ArrayList<TableOfResourceVo> resources = new ArrayList<>();
    private final ArrayList<BookMarkVO> bookMarks = new ArrayList<>();

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /** The chapter's resources, in book order. */
    public ArrayList<TableOfResourceVo> getResourcelist() {
        return resources;
    }

    /** The chapter's bookmarks (when the entry groups a user's bookmarks by chapter). */
    public ArrayList<BookMarkVO> getBookMarkList() {
        return bookMarks;
    }
}
