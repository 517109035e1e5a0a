package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import com.rentalio.customui.datamodel.HighlightVO;

/**
 * Told by CustomNoteView which action the user took on a sticky note.
 */
public interface AddStickcyNoteActionListeners {

    /** The note text (already set on highlightVo) is to be stored. */
    void onSaveClicked(HighlightVO highlightVo);

    /** The note is to be shared; the share screen opens with the note's colour. */
    void onShareClicked(HighlightVO highlightVo, String selectedHighlightedColor);

    void onDeleteClicked(HighlightVO highlightVo);

    /** A comment was written on a note shared with the user. */
    void onCommentPostClick(String commentData, HighlightVO highlightVo);
}
