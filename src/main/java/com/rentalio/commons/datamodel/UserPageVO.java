package com.rentalio.commons.datamodel;

/**
 * A user's work on one page, as a teacher reviews it.
 */
public class UserPageVO {

    private String timeSpent;
    private int pageID;
    private String folioID;
    private String dateTime;

    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
