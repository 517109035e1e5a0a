package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;

/**
 * The sticky note editor's save and close.
 */
public interface AddStickcyNoteActionListeners {

    void onStickyNoteDataSaveToDataBase(HighlightVO highlightVO, UserClassVO userClassVO);

    void onStickyNoteDismissed();
}
