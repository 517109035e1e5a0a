package com.rentalio.commons.sdkDatamodel;

/**
 * What a Renderer needs to know of a book the host asks it to open.
 */
public interface ClientBookInfoInterface {

    /**
     * Folder the book was downloaded to (an unpacked EPUB, or one holding the .epub file).
     */
    String getBookPath();

    long getBookID();

    String getBookISBN();

    boolean isEncrypt();

    /**
     * Encryption scheme of the book's content files, as the download service named it.
     */
    String encryptType();
}
