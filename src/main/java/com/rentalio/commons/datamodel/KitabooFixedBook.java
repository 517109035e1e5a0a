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

    private String isbnNO;

    public String getIsbnNO() {
        return isbnNO;
    }

    public void setIsbnNO(String isbnNO) {
        this.isbnNO = isbnNO;
    }
}
