package com.rentalio.commons.datamodel;

/**
 * A page a Renderer shows and reports to the reader screen.
 */
public interface IPage {

    /**
     * The page's folio id: what the reader saves as the last visited page and hands back to
     * Renderer.loadLastVisitedPage.
     */
    String getFolioID();
}
