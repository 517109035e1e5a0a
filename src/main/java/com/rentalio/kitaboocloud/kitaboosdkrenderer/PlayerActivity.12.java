package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.helpscreen.HelpScreenActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner,
        OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
        CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener {
    private CustomKitabooActionbar topActionbar;
    private CustomKitabooActionbar bottomActionbar;
    private float actionbartextSize;
    private ArrayList<HelpVo> _collOfHelp_1;
    private ArrayList<HelpVo> _collOfHelp_2;
    private ArrayList<HelpVo> _collOfHelpTeacher_1;
    private ArrayList<HelpVo> _collOfHelpTeacher_2;

	//To launch Help screen.
    private synchronized void startHelpScreenActivity(String type) {
        Intent myIntent = new Intent(this, HelpScreenActivity.class);

        HashMap<Integer, ArrayList<HelpVo>> coll = new HashMap<>();

        if (_collOfHelp_1 != null && _collOfHelp_1.size() > 0) {
            coll.put(0, _collOfHelp_1);
        }

        if (_collOfHelp_2 != null && _collOfHelp_2.size() > 0) {
            coll.put(1, _collOfHelp_2);
        }

        Bundle extras = new Bundle();
        // The map and its lists travel through Bundle serialization, so every HelpVo they hold
        // must be Serializable or putting the extras fails.
        extras.putSerializable("coll", coll);

        myIntent.putExtra("HELPSCREEN_TYPE", type);
        myIntent.putExtras(extras);

        // The result comes back through onActivityResult with request code 777, so any handler
        // there must match this value.
        startActivityForResult(myIntent, 777);
    }
    KitabooActionItemView mTeacherReviewGreen;
    boolean isMobile;
    /**
     * Teacher Review UI View elements rectangle calculation
     */
    private void helpScreenViewsReview() {
        // On mobile the controls are split between the top and bottom bars. The tenth HelpVo
        // argument is true exactly for entries read from bottomActionbar and false for those from
        // topActionbar.
        if (isMobile) {
            View view = topActionbar.getItem(R.id.teacher_review_profile_image);
            if (view != null) {
                int location[] = new int[2];
                view.getLocationOnScreen(location);
                _collOfHelpTeacher_1.add(new HelpVo(R.string.student_profile, view.getPivotX(), view.getPivotY(), location[0], location[1], view.getMinimumWidth(), view.getMinimumHeight(), "", actionbartextSize, false, false));
            }

            View viewG = bottomActionbar.getItem(R.id.teacher_review_green);
            if (viewG != null) {
                int location[] = new int[2];
                viewG.getLocationOnScreen(location);
                _collOfHelpTeacher_1.add(new HelpVo(R.string.marker_1, viewG.getPivotX(), viewG.getPivotY(), location[0], location[1], viewG.getMinimumWidth(), viewG.getMinimumHeight(), CustomPlayerUIConstants.PT_COLOR_IC_TEXT, actionbartextSize, true, false));
            }

            View viewR = bottomActionbar.getItem(R.id.teacher_review_red);
            if (viewR != null) {
                int location[] = new int[2];
                viewR.getLocationOnScreen(location);

                _collOfHelpTeacher_1.add(new HelpVo(R.string.marker_2, viewR.getPivotX(), viewR.getPivotY(), location[0], location[1], viewR.getMinimumWidth(), viewR.getMinimumHeight(), CustomPlayerUIConstants.PT_COLOR_IC_TEXT, actionbartextSize, true, false));
            }

            View viewE = bottomActionbar.getItem(R.id.teacher_review_eraser);
            if (viewE != null) {
                int location[] = new int[2];
                viewE.getLocationOnScreen(location);
                _collOfHelpTeacher_1.add(new HelpVo(R.string.eraser, viewE.getPivotX(), viewE.getPivotY(), location[0], location[1], viewE.getMinimumWidth(), viewE.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, actionbartextSize, true, false));
            }

            View viewU = bottomActionbar.getItem(R.id.teacher_review_undo);
            if (viewU != null) {
                int location[] = new int[2];
                viewU.getLocationOnScreen(location);

                _collOfHelpTeacher_1.add(new HelpVo(R.string.undo, viewU.getPivotX(), viewU.getPivotY(), location[0], location[1], viewU.getMinimumWidth(), viewU.getMinimumHeight(), "<", actionbartextSize, true, false));
            }

            //collection 2
            View viewpre = topActionbar.getItem(R.id.teacher_review_previous);
            if (viewpre != null) {
                int location[] = new int[2];
                viewpre.getLocationOnScreen(location);
                _collOfHelpTeacher_2.add(new HelpVo(R.string.arrow1, viewpre.getPivotX(), viewpre.getPivotY(), location[0], location[1], viewpre.getMinimumWidth(), viewpre.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, actionbartextSize, false, false));
            }

            View viewnext = topActionbar.getItem(R.id.teacher_review_next);
            if (viewnext != null) {
                int location[] = new int[2];
                viewnext.getLocationOnScreen(location);

                _collOfHelpTeacher_2.add(new HelpVo(R.string.arrow2, viewnext.getPivotX(), viewnext.getPivotY(), location[0], location[1], viewnext.getMinimumWidth(), viewnext.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, actionbartextSize, false, false));
            }

            View viewDone = bottomActionbar.getItem(R.id.teacher_review_done);
            if (viewDone != null) {
                int location[] = new int[2];
                viewDone.getLocationOnScreen(location);

                // This entry passes a fixed text size of 16 instead of actionbartextSize.
                _collOfHelpTeacher_2.add(new HelpVo(R.string.done, viewDone.getPivotX(), viewDone.getPivotY(), location[0], location[1], viewDone.getMinimumWidth(), viewDone.getMinimumHeight(), "", 16, true, false));
            }

            // The next screen opens only when every lookup found its view: all five first-list
            // items and all three second-list items. One missing view, or entries left over from
            // an earlier call, stops the launch.
            if (_collOfHelpTeacher_1 != null && _collOfHelpTeacher_1.size() == 5 && _collOfHelpTeacher_2 != null && _collOfHelpTeacher_2.size() == 3) {
                startHelpScreenNextActivity("Review");
            }

        } else {//TABLET
            // On tablet every control is read from the top bar or from mTeacherReviewGreen, so the
            // tenth HelpVo argument is false for all entries. The two lists are grouped
            // differently here than on mobile.
            View view = topActionbar.getItem(R.id.teacher_review_profile_image);
            if (view != null) {
                int location[] = new int[2];
                view.getLocationOnScreen(location);
                _collOfHelpTeacher_1.add(new HelpVo(R.string.student_profile, view.getPivotX(), view.getPivotY(), location[0], location[1], view.getMinimumWidth(), view.getMinimumHeight(), "", actionbartextSize, false, false));
            }

            // This reads the green marker from the mTeacherReviewGreen field instead of looking it
            // up in an action bar, so the field must be set by the time this runs.
            View viewG = mTeacherReviewGreen;
            if (viewG != null) {
                int location[] = new int[2];
                viewG.getLocationOnScreen(location);
                // The marker box is moved 3 px left and 6 px down and made 3 px larger. For
                // example, a view at (100, 40) with a 48x48 minimum size is recorded at (97, 46)
                // with size 51x51. The red marker below uses the same offsets.
                _collOfHelpTeacher_1.add(new HelpVo(R.string.marker_1, viewG.getPivotX(), viewG.getPivotY(), location[0]-3, location[1]+6, viewG.getMinimumWidth()+3, viewG.getMinimumHeight()+3, CustomPlayerUIConstants.PT_COLOR_IC_TEXT, actionbartextSize, false, false));
            }

            View viewR = topActionbar.getItem(R.id.teacher_review_red);
            if (viewR != null) {
                int location[] = new int[2];
                viewR.getLocationOnScreen(location);

                _collOfHelpTeacher_1.add(new HelpVo(R.string.marker_2, viewR.getPivotX(), viewR.getPivotY(), location[0]-3, location[1]+6, viewR.getMinimumWidth()+3, viewR.getMinimumHeight()+3, CustomPlayerUIConstants.PT_COLOR_IC_TEXT, actionbartextSize, false, false));
            }

            View viewpre = topActionbar.getItem(R.id.teacher_review_previous);
            if (viewpre != null) {
                int location[] = new int[2];
                viewpre.getLocationOnScreen(location);
                _collOfHelpTeacher_1.add(new HelpVo(R.string.arrow1, viewpre.getPivotX(), viewpre.getPivotY(), location[0], location[1], viewpre.getMinimumWidth(), viewpre.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, actionbartextSize, false, false));
            }

            View viewnext = topActionbar.getItem(R.id.teacher_review_next);
            if (viewnext != null) {
                int location[] = new int[2];
                viewnext.getLocationOnScreen(location);

                _collOfHelpTeacher_1.add(new HelpVo(R.string.arrow2, viewnext.getPivotX(), viewnext.getPivotY(), location[0], location[1], viewnext.getMinimumWidth(), viewnext.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, actionbartextSize, false, false));
            }

            //collection 2
            View viewerase = topActionbar.getItem(R.id.teacher_review_eraser);
            if (viewerase != null) {
                int location[] = new int[2];
                viewerase.getLocationOnScreen(location);

                _collOfHelpTeacher_2.add(new HelpVo(R.string.eraser, viewerase.getPivotX(), viewerase.getPivotY(), location[0], location[1], viewerase.getMinimumWidth(), viewerase.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, actionbartextSize, false, false));
            }

            View viewdone = topActionbar.getItem(R.id.teacher_review_done);
            if (viewdone != null) {
                int location[] = new int[2];
                viewdone.getLocationOnScreen(location);

                _collOfHelpTeacher_2.add(new HelpVo(R.string.done, viewdone.getPivotX(), viewdone.getPivotY(), location[0], location[1], viewdone.getMinimumWidth(), viewdone.getMinimumHeight(), "", actionbartextSize, false, false));
            }

            // Clear-all is only recorded when is_ADA_Client is false. When it is true, the second
            // list can hold at most eraser, done and undo, which is three entries.
            if (!getResources().getBoolean(R.bool.is_ADA_Client)) {
                View viewclar = topActionbar.getItem(R.id.teacher_review_clear_all);
                if (viewclar != null) {
                    int location[] = new int[2];
                    viewclar.getLocationOnScreen(location);

                    _collOfHelpTeacher_2.add(new HelpVo(R.string.clear_All, viewclar.getPivotX(), viewclar.getPivotY(), location[0], location[1], viewclar.getMinimumWidth(), viewclar.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL, actionbartextSize, false, false));
                }
            }

            View viewU = topActionbar.getItem(R.id.teacher_review_undo);
            if (viewU != null) {
                int location[] = new int[2];
                viewU.getLocationOnScreen(location);

                _collOfHelpTeacher_2.add(new HelpVo(R.string.undo, viewU.getPivotX(), viewU.getPivotY(), location[0], location[1], viewU.getMinimumWidth(), viewU.getMinimumHeight(), "<", actionbartextSize, false, false));
            }

            // The first list is checked with >= 5, but the second must hold exactly 4. That is
            // only reachable when the clear-all entry was added above and every other view was
            // found.
            if (_collOfHelpTeacher_1 != null && _collOfHelpTeacher_1.size() >= 5 && _collOfHelpTeacher_2 != null && _collOfHelpTeacher_2.size() == 4) {
                startHelpScreenNextActivity("Review");
            }
        }
    }

}
