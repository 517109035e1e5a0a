package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;

/**
 * Told by CustomNoteView which action the user took on a sticky note, that the overlay is to
 * close (a tap outside it at x, y), a note was saved, or the editor closed.
 */
public interface AddStickcyNoteActionListeners {

    /** The note text (already set on highlightVo) is to be stored. */
    void onSaveClicked(HighlightVO highlightVo);

    /** The note is to be shared; the share screen opens with the note's colour. */
    void onShareClicked(HighlightVO highlightVo, String selectedHighlightedColor);

    void onDeleteClicked(HighlightVO highlightVo);

    /** A comment was written on a note shared with the user. */
    void onCommentPostClick(String commentData, HighlightVO highlightVo);

    void closeStickyNoteOverLay(float x, float y);

    /** The sticky note editor saved a note (with the class counts it changes). */
    void onStickyNoteDataSaveToDataBase(HighlightVO highlightVO, UserClassVO userClassVO);

    /** The sticky note editor closed. */
    void onStickyNoteDismissed();
}
