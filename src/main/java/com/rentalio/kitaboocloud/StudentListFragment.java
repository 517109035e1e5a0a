package com.rentalio.kitaboocloud;

import androidx.fragment.app.DialogFragment;

import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.service.Interface.IServiceResponseListener;

/**
 * The students of the class whose work a teacher reviews; the one chosen is kept for the review
 * bar.
 */
public class StudentListFragment extends DialogFragment {

    /** What the list asks of the reader: the class's students, and the work of one of them. */
    public interface IStudentReviewActionsListner {
        void sendRequestForStudentList(IServiceResponseListener serverListener);

        void sendRequestForUserData(long userID, IServiceResponseListener serverListener);
    }

    public static UserVO selectedStudentInfo;
}
