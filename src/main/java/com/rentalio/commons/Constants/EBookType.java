package com.rentalio.commons.Constants;

/**
 * Kinds of book the reader shows: pages of a fixed book, a fixed-layout EPUB, a reflowable EPUB;
 * VIDEO names a video asset, which the bookshelf opens in its media player instead.
 */
public enum EBookType {
    FIXEDKITABOO, FIXEDEPUB, REFLOWEPUB, VIDEO
}
