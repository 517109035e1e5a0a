package com.rentalio.commons.datamodel;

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
}
