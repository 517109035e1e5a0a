package com.rentalio.epubreader.datamodel;

/**
 * A position of the reader's pager and the chapter shown there.
 */
public class PageViewerPage {
    private int pageIndex;
    private int chapterIndex;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }
}
