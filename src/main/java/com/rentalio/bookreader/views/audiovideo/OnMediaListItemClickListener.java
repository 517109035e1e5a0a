package com.rentalio.bookreader.views.audiovideo;

/**
 * Told when a row of the media TOC is tapped, to move playback to that entry.
 */
public interface OnMediaListItemClickListener {
    void changeProgressOnMediaItemClick(Content content);
}
