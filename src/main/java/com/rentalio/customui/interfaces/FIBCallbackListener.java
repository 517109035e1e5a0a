package com.rentalio.customui.interfaces;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Receives the answers given in fill-in-the-blank and dropdown markups.
 */
public interface FIBCallbackListener {
    void onSavingTheUserAnswer(LinkVO linkVo, String userAnswer, boolean isCheckedcorrectAnswer);

    void setOnDropDownItemSelected(int pos, long id, LinkVO linkVo, String[] options);
}
