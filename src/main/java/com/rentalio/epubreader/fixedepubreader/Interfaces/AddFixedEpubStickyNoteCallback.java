package com.rentalio.epubreader.fixedepubreader.Interfaces;

/**
 * A tap outside the sticky note overlay of a fixed EPUB page, at page point (x, y).
 */
public interface AddFixedEpubStickyNoteCallback {

    void closeStickyNoteOverLay(float x, float y);
}
