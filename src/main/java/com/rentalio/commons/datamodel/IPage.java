package com.rentalio.commons.datamodel;

import java.util.ArrayList;

/**
 * A page a Renderer shows and reports to the reader screen.
 */
public interface IPage {

    /**
     * The page's folio id: what the reader saves as the last visited page and hands back to
     * Renderer.loadLastVisitedPage.
     */
    String getFolioID();

    int getPageID();

    int getChapterID();

    /** The chapter's file name (spine href). */
    String getChapterName();

    /** The chapter's title as the table of contents shows it. */
    String getChaptertittle();

    /** The page's markups (links drawn on it), which the reader lays out over the page. */
    ArrayList<LinkVO> getMarkupsList();

    /** When the page came up, for the time spent on it. */
    String getOpenTimeStamp();

    void setOpenTimeStamp(String openTimeStamp);
}
