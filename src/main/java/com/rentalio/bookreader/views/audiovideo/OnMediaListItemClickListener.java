package com.rentalio.bookreader.views.audiovideo;

/**
 * Told which media TOC entry was tapped, to move playback there.
 */
public interface OnMediaListItemClickListener {
    void changeProgressOnMediaItemClick(Content content);
}
