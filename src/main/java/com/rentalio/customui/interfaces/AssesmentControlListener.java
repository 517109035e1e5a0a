package com.rentalio.customui.interfaces;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.util.ArrayList;

/**
 * What the teacher's review bar asks of the reader: show a reviewed page, hand the teacher's
 * marks in, say that nothing was submitted, and close the review.
 */
public interface AssesmentControlListener {

    void loadReviewdataToPage(UserPageVO userPageVO);

    void sendTeacherDataForSyncing(long bookVersionID, ArrayList<PentoolVO> penMarks, ArrayList<LinkVO> stickyNotes,
                                   IServiceResponseListener serverListener);

    void showNoDataSubmittedPopup();

    void closeTeacherAssesmentbar(ArrayList<UserPageVO> userPageVOArrayList);
}
