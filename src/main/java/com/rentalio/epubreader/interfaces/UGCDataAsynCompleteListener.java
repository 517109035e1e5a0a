package com.rentalio.epubreader.interfaces;

import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/**
 * Told on the UI thread when a background job on the user's notes and highlights (UGC) is done.
 */
public interface UGCDataAsynCompleteListener {

    /**
     * @param updatedb true when the stored UGC data was changed
     */
    void onTaskCompleted(Boolean updatedb);

    void onHighlightTaskCompleted(ArrayList<HighlightVO> content);

    void onTaskCompletedMydata(ArrayList<HighlightVO> contentResponse);
}
