/*
 * Despite its name, this is a LinearLayout view that builds its own controls. setlistner must run
 * before open, because open and each student tap call the listener. open asks for the book's
 * classes, and that response fills the student list. A tap stores the learner and asks for that
 * learner's data; any later successful response other than a save starts the review. Previous and
 * next move an index kept in GlobalDataManager, and close submits or discards the teacher's marks,
 * clears them and removes the bar.
 */
package com.rentalio.customui.teacherassesment;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchbookClassesServieResponse;

import java.util.ArrayList;

/**
 * The LTPM reader's teacher assessment bar, laid over the page at the bottom. It lists the
 * learners of the book's classes; choosing one loads the pages that learner submitted, which the
 * teacher steps through with previous / next, marks with the pen, and submits or closes.
 */
public class TeacherAssessmentFragment extends LinearLayout implements IServiceResponseListener {

    /**
     * Its colour strings go through Color.parseColor, so they must be valid colours or building
     * the bar fails.
     */
    private final ThemeUserSettingVo mThemeUserSettingVo;
    private AssesmentControlListener mListener;
    private StudentListFragment.IStudentReviewActionsListner mStudentActions;

    /**
     * The student list shows until a review starts; the page controls stay hidden until then.
     */
    private final LinearLayout mStudentList;
    private final LinearLayout mPageControls;
    private final TextView mPageCount;

    public TeacherAssessmentFragment(Context context, ThemeUserSettingVo themeUserSettingVo) {
        super(context);
        mThemeUserSettingVo = themeUserSettingVo;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // FrameLayout parameters with bottom gravity, which pin the bar to the bottom when it is
        // added to a FrameLayout.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        TextView title = new TextView(context);
        title.setText(R.string.teacher_review_choose_student);
        title.setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
        addView(title);
        mStudentList = new LinearLayout(context);
        mStudentList.setOrientation(VERTICAL);
        addView(mStudentList);

        LinearLayout controls = new LinearLayout(context);
        mPageControls = new LinearLayout(context);
        mPageControls.setVisibility(GONE);
        mPageControls.addView(button(R.string.teacher_review_previous_page, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Derived from the stored index. showAssessment ignores out-of-range values, so on
                // the first page (index 0) this asks for -1 and nothing changes.
                showAssessment(currentAssessment() - 1);
            }
        }));
        mPageCount = new TextView(context);
        mPageControls.addView(mPageCount);
        mPageControls.addView(button(R.string.teacher_review_next_page, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page, for example index 4 of 5 pages, this asks for 5 and is
                // ignored.
                showAssessment(currentAssessment() + 1);
            }
        }));
        mPageControls.addView(button(R.string.teacher_review_submit, new OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
            }
        }));
        // Close sits outside mPageControls, so it can be used while the student list is still
        // shown.
        controls.addView(mPageControls);
        controls.addView(button(R.string.teacher_review_close, new OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        }));
        addView(controls);
    }

    private Button button(int text, OnClickListener action) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(action);
        return button;
    }

    /** The reader hears the bar's requests and the review's pages. */
    public <T extends AssesmentControlListener & StudentListFragment.IStudentReviewActionsListner> void setlistner(T listener) {
        mListener = listener;
        mStudentActions = listener;
    }

    /** Asks for the book's classes, whose learners the bar lists. */
    public void open() {
        // Old rows are removed before asking again, so a reopened bar does not list learners
        // twice.
        mStudentList.removeAllViews();
        mStudentActions.sendRequestForStudentList(this);
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        // A failed response is ignored, leaving the bar as it was.
        if (!response.isSuccess()) {
            return;
        }
        // Every successful response that is neither the classes list nor the save of teacher
        // annotations is taken to mean the learner's data has arrived. The save's reply is
        // skipped, so submitting does not restart the review.
        if (response.getResponseRequestType() == SERVICETYPES.FETCHBOOKCLASSES) {
            showStudents(((FetchbookClassesServieResponse) response).getClassesList());
        } else if (response.getResponseRequestType() != SERVICETYPES.SAVETEACHERANNOTATIONS) {
            startReview();
        }
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        // The bar stays open, so the teacher can choose the student again or close it.
    }

    /** Lists each learner of the classes once; a tap fetches that learner's submitted pages. */
    private void showStudents(ArrayList<IClass> classes) {
        // Ids already listed are skipped, so a learner in several classes gets one row. Only
        // members whose role name is "LEARNER" are listed, and classes that are not UserClassVO
        // are skipped.
        ArrayList<Long> listed = new ArrayList<Long>();
        for (IClass userClass : classes) {
            if (!(userClass instanceof UserClassVO)) {
                continue;
            }
            for (IUser member : ((UserClassVO) userClass).getStudentList()) {
                if (!"LEARNER".equals(member.getRoleName()) || listed.contains(member.getUserID())) {
                    continue;
                }
                listed.add(member.getUserID());
                // Only the user id is copied into the selected learner.
                final UserVO student = new UserVO();
                student.setUserID(member.getUserID());
                TextView row = new TextView(getContext());
                row.setText(String.valueOf(member.getUserID()));
                row.setTextColor(Color.parseColor(mThemeUserSettingVo.get_reader_icon_color()));
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored in a static field, which close reads to address the submission.
                        StudentListFragment.selectedStudentInfo = student;
                        mStudentActions.sendRequestForUserData(student.getUserID(), TeacherAssessmentFragment.this);
                    }
                });
                mStudentList.addView(row);
            }
        }
    }

    /**
     * The chosen learner's submitted pages (kept by folio id in SDKManager when their data
     * arrives) become the review list in page order, and review mode starts on the first one.
     */
    private void startReview() {
        // With no submitted pages, the popup is shown and the bar stays on the student list.
        if (TeacherReviewFragment.loadSubmittedPages().isEmpty()) {
            mListener.showNoDataSubmittedPopup();
            return;
        }
        // Review mode is switched on before the first page is loaded.
        SDKManager.getInstance().setReviewMode(true);
        mStudentList.setVisibility(GONE);
        mPageControls.setVisibility(VISIBLE);
        showAssessment(0);
    }

    /**
     * The current page index lives in GlobalDataManager's local book data, not in this view.
     */
    private int currentAssessment() {
        return GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment();
    }

    private void showAssessment(int index) {
        ArrayList<UserPageVO> pages = GlobalDataManager.getInstance().getAssessmentPenMarks();
        // Also covers an empty list, where every index is out of range.
        if (index < 0 || index >= pages.size()) {
            return;
        }
        GlobalDataManager.getInstance().getLocalBookData().setCurrentTeacherAssesment(index);
        // Shown 1-based: index 0 of 3 pages passes 1 and 3 to the format string.
        mPageCount.setText(getContext().getString(R.string.teacher_review_page_count, index + 1, pages.size()));
        mListener.loadReviewdataToPage(pages.get(index));
    }

    /**
     * Submitting sends the pen marks the teacher drew for the learner with the reviewed pages'
     * links (with no marks the reader says nothing was submitted). Either way the reader leaves
     * the review and the bar goes.
     */
    private void close(boolean submit) {
        ArrayList<UserPageVO> pages = GlobalDataManager.getInstance().getAssessmentPenMarks();
        ArrayList<PentoolVO> teacherMarks = GlobalDataManager.getInstance().getTeacherReviewNewlyAddedPentoolVos();
        // Nothing is sent without a chosen learner or with no review pages, but the marks are
        // still cleared below.
        if (submit && StudentListFragment.selectedStudentInfo != null && !pages.isEmpty()) {
            ArrayList<LinkVO> links = new ArrayList<LinkVO>();
            for (UserPageVO page : pages) {
                // Links from every reviewed page are gathered in page order.
                links.addAll(page.getLinkCollection());
            }
            if (teacherMarks.isEmpty()) {
                mListener.showNoDataSubmittedPopup();
            } else {
                // A copy is handed over because the shared list is cleared right after.
                mListener.sendTeacherDataForSyncing(StudentListFragment.selectedStudentInfo.getUserID(),
                        new ArrayList<PentoolVO>(teacherMarks), links, this);
            }
        }
        // Cleared on submit and on close alike, so the next review starts with no teacher marks.
        teacherMarks.clear();
        mListener.closeTeacherAssesmentbar(pages);
        // Removes itself only when it is attached to a parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
