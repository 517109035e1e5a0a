package com.rentalio.epubreader.datamodel;

import com.rentalio.commons.datamodel.IPage;

/**
 * One page of a fixed-layout book: a spine item and the file it shows.
 */
public class PageItem implements IPage {

    private String id;
    private String href;

    public PageItem(String id, String href) {
        this.id = id;
        this.href = href;
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    private String folioID;

    /**
     * The page's position in the book, as text.
     */
    @Override
    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }
}
