package com.rentalio.commons.datamodel;

import java.util.ArrayList;

/**
 * The book the reader has open, as far as the SDK keeps it.
 */
public class KitabooFixedBook {

    public enum ReadAloudType {AUTOPLAY, READTOME, LETMEREAD}

    private long bookID;

    public long getBookID() {
        return bookID;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }

    private ArrayList<? extends IPage> allPageColl = new ArrayList<IPage>();

    public ArrayList<? extends IPage> getAllPageColl() {
        return allPageColl;
    }

    /** When the reader (or player) opened the book, and when the current page came up. */
    private String openTimeStamp;
    private String startTimeOnPage;

    public void setOpenTimeStamp(String openTimeStamp) {
        this.openTimeStamp = openTimeStamp;
    }

    public String getStartTimeOnPage() {
        return startTimeOnPage;
    }

    public void setStartTimeOnPage(String startTimeOnPage) {
        this.startTimeOnPage = startTimeOnPage;
    }

    private String isbnNO;

    public String getIsbnNO() {
        return isbnNO;
    }

    public void setIsbnNO(String isbnNO) {
        this.isbnNO = isbnNO;
    }
}
