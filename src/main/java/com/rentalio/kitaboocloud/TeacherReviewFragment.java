package com.rentalio.kitaboocloud;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchbookClassesServieResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The teacher's review: a panel listing the learners of the book's classes. Choosing one fetches
 * the pages that learner submitted and hands the first to the reader, which closes the panel and
 * shows its review bar; the bar's previous / next, pen, eraser and done buttons then act here.
 */
public class TeacherReviewFragment extends DialogFragment implements IServiceResponseListener,
        AdapterView.OnItemClickListener {

    private final Context mContext;
    private final ThemeUserSettingVo mThemeUserSettingVo;
    private final StudentListFragment.IStudentReviewActionsListner mStudentActions;
    /** Hears the server's answer to the teacher's submitted marks. */
    private final IServiceResponseListener mSubmitListener;
    private AssesmentControlListener mListener;

    private final ArrayList<UserVO> mStudents = new ArrayList<UserVO>();
    private ArrayAdapter<String> mStudentAdapter;
    /**
     * The entry shown beside the current one on a two-page spread (changeCount), or -1; previous
     * and next step past both.
     */
    private int mFacingAssessment = -1;

    public TeacherReviewFragment(Context context, ThemeUserSettingVo themeUserSettingVo,
                                 StudentListFragment.IStudentReviewActionsListner studentActions,
                                 IServiceResponseListener submitListener) {
        mContext = context;
        mThemeUserSettingVo = themeUserSettingVo;
        mStudentActions = studentActions;
        mSubmitListener = submitListener;
        mStudentAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
    }

    /**
     * The system rebuilds the panel this way after a turn or a restored process, without the
     * reader; onCreateView then closes it.
     */
    public TeacherReviewFragment() {
        mContext = null;
        mThemeUserSettingVo = null;
        mStudentActions = null;
        mSubmitListener = null;
    }

    public void setlistner(AssesmentControlListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContext == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return null;
        }
        LinearLayout panel = new LinearLayout(mContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(mContext);
        title.setText(R.string.teacher_review_choose_student);
        title.setTextColor(Color.parseColor(mThemeUserSettingVo.getmKitabooMainColor()));
        title.setPadding(24, 24, 24, 24);
        panel.addView(title);
        ListView students = new ListView(mContext);
        students.setAdapter(mStudentAdapter);
        students.setOnItemClickListener(this);
        panel.addView(students);
        return panel;
    }

    /** Starts a review: asks for the book's classes, whose learners the panel lists. */
    public void openTeacherReview() {
        mStudents.clear();
        mStudentAdapter.clear();
        mStudentActions.sendRequestForStudentList(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StudentListFragment.selectedStudentInfo = mStudents.get(position);
        mStudentActions.sendRequestForUserData(mStudents.get(position).getUserID(), this);
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        if (!response.isSuccess()) {
            return;
        }
        if (response.getResponseRequestType() == SERVICETYPES.FETCHBOOKCLASSES) {
            showStudents(((FetchbookClassesServieResponse) response).getClassesList());
        } else {
            startReview();
        }
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        // The panel stays open, so the teacher can choose the student again.
    }

    /** Lists each learner of the classes once. */
    private void showStudents(ArrayList<IClass> classes) {
        for (IClass userClass : classes) {
            if (!(userClass instanceof UserClassVO)) {
                continue;
            }
            for (IUser member : ((UserClassVO) userClass).getStudentList()) {
                if (!"LEARNER".equals(member.getRoleName()) || isListed(member.getUserID())) {
                    continue;
                }
                UserVO student = new UserVO();
                student.setUserID(member.getUserID());
                mStudents.add(student);
                mStudentAdapter.add(String.valueOf(member.getUserID()));
            }
        }
    }

    private boolean isListed(long userID) {
        for (UserVO student : mStudents) {
            if (student.getUserID() == userID) {
                return true;
            }
        }
        return false;
    }

    /**
     * The chosen learner's submitted pages (kept by folio id in SDKManager when their data
     * arrives) become the review list in page order; the first one is shown.
     */
    private void startReview() {
        ArrayList<UserPageVO> pages = loadSubmittedPages();
        mFacingAssessment = -1;
        if (pages.isEmpty()) {
            mListener.showNoDataSubmittedPopup();
        } else {
            showAssessment(0);
        }
    }

    private void showAssessment(int index) {
        ArrayList<UserPageVO> pages = GlobalDataManager.getInstance().getAssessmentPenMarks();
        if (index < 0 || index >= pages.size()) {
            return;
        }
        mFacingAssessment = -1;
        GlobalDataManager.getInstance().getLocalBookData().setCurrentTeacherAssesment(index);
        mListener.loadReviewdataToPage(pages.get(index));
    }

    public void TeacherReviewPreviouse() {
        int current = GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment();
        if (mFacingAssessment > -1) {
            current = Math.min(current, mFacingAssessment);
        }
        showAssessment(current - 1);
    }

    public void TeacherReviewNext() {
        int current = GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment();
        if (mFacingAssessment > -1) {
            current = Math.max(current, mFacingAssessment);
        }
        showAssessment(current + 1);
    }

    /**
     * On a two-page spread the reader also loaded the entry before or after the current one on
     * the facing page (the last of the active landscape pages); that entry becomes the current one.
     */
    public void changeCount() {
        ArrayList<UserPageVO> pages = GlobalDataManager.getInstance().getAssessmentPenMarks();
        ArrayList<String> shown = SDKManager.getInstance().getActiveLandscapePages();
        if (shown == null || shown.isEmpty()) {
            return;
        }
        String facingFolio = shown.get(shown.size() - 1);
        int current = GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment();
        int facing = -1;
        if (current + 1 < pages.size() && facingFolio.equalsIgnoreCase(pages.get(current + 1).getFolioID())) {
            facing = current + 1;
        } else if (current - 1 >= 0 && facingFolio.equalsIgnoreCase(pages.get(current - 1).getFolioID())) {
            facing = current - 1;
        }
        if (facing > -1) {
            mFacingAssessment = current;
            GlobalDataManager.getInstance().getLocalBookData().setCurrentTeacherAssesment(facing);
        }
    }

    public void TeacherReviewEraser() {
        GlobalDataManager.getInstance().setPenDeleteMode(true);
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
    }

    public void clickOnRed() {
        choosePen("ff0000");
    }

    public void clickOnGreen() {
        choosePen("93c50c");
    }

    private void choosePen(String color) {
        GlobalDataManager.getInstance().setPenDeleteMode(false);
        GlobalDataManager.getInstance().setPenColor(color);
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
    }

    /**
     * Ends the review. Unless it is cancelled, the pen marks the teacher drew are sent for the
     * learner with the reviewed pages' links; with no marks the reader says nothing was
     * submitted.
     */
    public void TeacherReviewDone(boolean isCancelled) {
        ArrayList<UserPageVO> pages = GlobalDataManager.getInstance().getAssessmentPenMarks();
        if (!isCancelled && StudentListFragment.selectedStudentInfo != null) {
            // Copied: the reader clears the shared list once this returns.
            ArrayList<PentoolVO> penMarks = new ArrayList<PentoolVO>(GlobalDataManager.getInstance().getTeacherReviewNewlyAddedPentoolVos());
            ArrayList<LinkVO> links = new ArrayList<LinkVO>();
            for (UserPageVO page : pages) {
                links.addAll(page.getLinkCollection());
            }
            if (penMarks.isEmpty()) {
                mListener.showNoDataSubmittedPopup();
            } else {
                mListener.sendTeacherDataForSyncing(StudentListFragment.selectedStudentInfo.getUserID(), penMarks, links, mSubmitListener);
            }
        }
        mFacingAssessment = -1;
        mListener.closeTeacherAssesmentbar(pages);
    }

    /** Fills the review list with the learner's submitted pages in page order, and returns it. */
    public static ArrayList<UserPageVO> loadSubmittedPages() {
        ArrayList<UserPageVO> pages = GlobalDataManager.getInstance().getAssessmentPenMarks();
        pages.clear();
        HashMap<String, UserPageVO> submitted = SDKManager.getInstance().getUserHashmap();
        if (submitted != null) {
            pages.addAll(submitted.values());
        }
        Collections.sort(pages, new Comparator<UserPageVO>() {
            @Override
            public int compare(UserPageVO first, UserPageVO second) {
                return Integer.compare(first.getPageID(), second.getPageID());
            }
        });
        return pages;
    }
}
