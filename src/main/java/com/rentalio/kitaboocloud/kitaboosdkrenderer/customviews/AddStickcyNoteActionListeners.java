package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;

/**
 * Told by CustomNoteView: the overlay is to close (a tap outside it at x, y), a note was saved,
 * the editor closed.
 */
public interface AddStickcyNoteActionListeners {

    void closeStickyNoteOverLay(float x, float y);

    /** The sticky note editor saved a note (with the class counts it changes). */
    void onStickyNoteDataSaveToDataBase(HighlightVO highlightVO, UserClassVO userClassVO);

    /** The sticky note editor closed. */
    void onStickyNoteDismissed();
}
