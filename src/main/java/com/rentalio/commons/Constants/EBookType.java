package com.rentalio.commons.Constants;

/**
 * Kinds of book the reader shows: pages of a fixed book, a fixed-layout EPUB, a reflowable EPUB;
 * a video asset opens in the media player.
 */
public enum EBookType {
    FIXEDKITABOO, FIXEDEPUB, REFLOWEPUB, VIDEO
}
