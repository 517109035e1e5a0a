package com.rentalio.commons.sdkDatamodel;

/**
 * What the reader needs to know of a book the client opens.
 */
public interface ClientBookInfoInterface {

    long getBookID();

    String getBookPath();

    boolean isEncrypt();

    String encryptType();

    /**
     * Part of the key of V2-encrypted fixed-layout pages.
     */
    String getBookISBN();
}
