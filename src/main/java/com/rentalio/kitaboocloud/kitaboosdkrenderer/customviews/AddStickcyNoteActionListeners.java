package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

/**
 * Told by CustomNoteView when the sticky note overlay is to close (a tap outside it at x, y).
 */
public interface AddStickcyNoteActionListeners {

    void closeStickyNoteOverLay(float x, float y);
}
