/*
 * Holds where a downloaded book sits, its id, ISBN and encryption scheme, fixed at construction,
 * and serves them through the ClientBookInfoInterface getters; only the encrypted flag can change
 * afterwards, through setBookEncrypt.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;

/**
 * The book a reader screen hands to Renderer.playBook: where it was downloaded, its ids and how
 * its content is encrypted.
 */
public class BookInfo implements ClientBookInfoInterface {

    private final String bookPath;
    private final long bookID;
    private final String bookISBN;
    private final String encryptionType;
    /**
     * The constructor does not set this, so isEncrypt reports false until setBookEncrypt is
     * called, whatever encryptionType holds.
     */
    private boolean bookEncrypt;

    public BookInfo(String bookPath, long bookID, String bookISBN, String encryptionType) {
        this.bookPath = bookPath;
        this.bookID = bookID;
        this.bookISBN = bookISBN;
        this.encryptionType = encryptionType;
    }

    public void setBookEncrypt(boolean bookEncrypt) {
        this.bookEncrypt = bookEncrypt;
    }

    @Override
    public String getBookPath() {
        return bookPath;
    }

    @Override
    public long getBookID() {
        return bookID;
    }

    @Override
    public String getBookISBN() {
        return bookISBN;
    }

    @Override
    public boolean isEncrypt() {
        return bookEncrypt;
    }

    @Override
    public String encryptType() {
        return encryptionType;
    }
}
