package com.rentalio.commons.datamodel;

/**
 * A page of a fixed-page book.
 */
public class PDFPage implements IPage {
    private String folioID;

    @Override
    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }
}
