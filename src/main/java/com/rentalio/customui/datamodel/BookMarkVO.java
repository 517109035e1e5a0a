/*
 * Holds one bookmark's fields as a mutable bean whose setters store any value unchecked.
 * BookMarkView reads localID and mode from it to choose between its two icon texts. Every other
 * field is only carried here for whatever code stores, lists or opens the bookmark.
 */
package com.rentalio.customui.datamodel;

/**
 * A bookmark: a page (or, in an audiobook, a position in milliseconds in bookmarkPageID and
 * its display time in folioID), its title and its sync mode (N new, M modified, D deleted).
 */
public class BookMarkVO {

    /**
     * Stays 0 until set. BookMarkView treats a value of 0 or below as "no stored bookmark":
     * localID 7 with mode "M" shows the added icon, while localID 0 shows the plain icon whatever
     * the mode.
     */
    private long localID;
    private String folioID;
    private int bookmarkPageID;
    private int chapterID;
    private String chaptername;
    private String bookmarkTitle;
    /**
     * Accepts any string or null. Only "D" hides the icon in BookMarkView, so a null or unknown
     * mode with localID above 0 still shows the page as bookmarked.
     */
    private String mode;
    private String dateTime;
    private String bookMarkPath;
    private String cFIBookMarkPath;

    public long getLocalID() {
        return localID;
    }

    /**
     * Negative ids are accepted and count the same as 0 in BookMarkView.
     */
    public void setLocalID(long localID) {
        this.localID = localID;
    }

    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    public int getBookmarkPageID() {
        return bookmarkPageID;
    }

    public void setBookmarkPageID(int bookmarkPageID) {
        this.bookmarkPageID = bookmarkPageID;
    }

    public int getChapterID() {
        return chapterID;
    }

    public void setChapterID(int chapterID) {
        this.chapterID = chapterID;
    }

    public String getChaptername() {
        return chaptername;
    }

    public void setChaptername(String chaptername) {
        this.chaptername = chaptername;
    }

    public String getBookmarkTitle() {
        return bookmarkTitle;
    }

    public void setBookmarkTitle(String bookmarkTitle) {
        this.bookmarkTitle = bookmarkTitle;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getBookMarkPath() {
        return bookMarkPath;
    }

    public void setBookMarkPath(String bookMarkPath) {
        this.bookMarkPath = bookMarkPath;
    }

    public String getCFIBookMarkPath() {
        return cFIBookMarkPath;
    }

    public void setCFIBookMarkPath(String cFIBookMarkPath) {
        this.cFIBookMarkPath = cFIBookMarkPath;
    }
}
