package com.rentalio.epubreader.fixedepubreader.enums;

/**
 * Container format of a book the epubreader opens.
 */
public enum BOOK_TYPE {
    EPUB
}
