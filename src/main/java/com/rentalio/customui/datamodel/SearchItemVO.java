/*
 * Plain holder for one search hit: each setter stores its value as given and each getter returns
 * it, with no conversion or checks. Page hits use the page and text fields, and EPUB hits use the
 * chapter fields.
 */
package com.rentalio.customui.datamodel;

/**
 * One search hit: the page (number and display number) and its text, or for an EPUB the chapter.
 */
public class SearchItemVO {

    /**
     * The page number and the display number are both kept as strings, and nothing here ties one
     * to the other.
     */
    private String _pageNumber;
    private String _displayNumber;
    private String _pageTextData;
    private String chapterName;
    /**
     * The EPUB chapter id and title are separate from chapterName, and no code here fills one from
     * another.
     */
    private String chapterIdEpub;
    private String chapterTitleEpub;
    /**
     * Both ints start at 0, so an unset index reads the same as a real index 0.
     */
    private int searchIndex;
    private int pagePosition;

    public String get_pageNumber() {
        return _pageNumber;
    }

    public void set_pageNumber(String _pageNumber) {
        this._pageNumber = _pageNumber;
    }

    public String get_displayNumber() {
        return _displayNumber;
    }

    public void set_displayNumber(String _displayNumber) {
        this._displayNumber = _displayNumber;
    }

    public String get_pageTextData() {
        return _pageTextData;
    }

    public void set_pageTextData(String _pageTextData) {
        this._pageTextData = _pageTextData;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterIdEpub() {
        return chapterIdEpub;
    }

    public void setChapterIdEpub(String chapterIdEpub) {
        this.chapterIdEpub = chapterIdEpub;
    }

    public String getChapterTitleEpub() {
        return chapterTitleEpub;
    }

    public void setChapterTitleEpub(String chapterTitleEpub) {
        this.chapterTitleEpub = chapterTitleEpub;
    }

    public int getSearchIndex() {
        return searchIndex;
    }

    public void setSearchIndex(int searchIndex) {
        this.searchIndex = searchIndex;
    }

    public int getPagePosition() {
        return pagePosition;
    }

    public void setPagePosition(int pagePosition) {
        this.pagePosition = pagePosition;
    }
}
