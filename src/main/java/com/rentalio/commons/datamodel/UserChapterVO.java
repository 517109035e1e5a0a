package com.rentalio.commons.datamodel;

/**
 * A chapter entry of a book's internal resources.
 */
public class UserChapterVO {

    private String chapterName;
    private final java.util.ArrayList<com.rentalio.customui.datamodel.BookMarkVO> bookMarkList = new java.util.ArrayList<>();
    private final java.util.ArrayList<TableOfResourceVo> resourcelist = new java.util.ArrayList<>();

    public String getChapterName() {
        return chapterName;
    }

    /** The chapter's bookmarks, for the table of bookmarks. */
    public java.util.ArrayList<com.rentalio.customui.datamodel.BookMarkVO> getBookMarkList() {
        return bookMarkList;
    }

    /** The chapter's resources, for the table of resources. */
    public java.util.ArrayList<TableOfResourceVo> getResourcelist() {
        return resourcelist;
    }
}
