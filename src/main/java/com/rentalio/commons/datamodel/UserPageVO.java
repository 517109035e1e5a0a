package com.rentalio.commons.datamodel;

import com.rentalio.customui.datamodel.PentoolVO;
import java.util.ArrayList;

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

    public int getPageID() {
        return pageID;
    }

    /** The pen marks on the page. */
    private ArrayList<PentoolVO> penColl = new ArrayList<PentoolVO>();
    /** The page's fill-in links with the user's answers. */
    private ArrayList<LinkVO> linkCollection = new ArrayList<LinkVO>();

    public ArrayList<PentoolVO> getPenColl() {
        return penColl;
    }

    public ArrayList<LinkVO> getLinkCollection() {
        return linkCollection;
    }
}
