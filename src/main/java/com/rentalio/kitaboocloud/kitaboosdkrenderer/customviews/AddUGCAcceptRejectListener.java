package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/**
 * Told by UGCDataAcceptRejectView when the user accepts or rejects notes shared with them.
 */
public interface AddUGCAcceptRejectListener {

    /**
     * @param isAccepted                 true for accept, false for reject
     * @param sharedHighlightVo          the note the button belongs to, null for the whole list
     * @param collaboratedHighlightVoList the notes the answer applies to
     */
    void onAcceptRejectViewClicked(boolean isAccepted, HighlightVO sharedHighlightVo,
                                   ArrayList<HighlightVO> collaboratedHighlightVoList);

    /** The server answered an accept / reject request. */
    void onUGCAcceptRejectData(boolean isAccepted, int result);
}
