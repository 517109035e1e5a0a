package com.rentalio.customui.interfaces;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;

/**
 * Told by the sticky note share screen to store a note with the class it is shared with.
 */
public interface IStickyNoteShareSettingListener {

    void onStickyNoteDataSaveToDataBase(HighlightVO highlightVO, UserClassVO userClassVO);
}
