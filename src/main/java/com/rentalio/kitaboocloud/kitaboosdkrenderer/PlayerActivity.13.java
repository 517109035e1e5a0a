package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pagescrollseekbar.ParentPageScrollSeekbarView;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener {

    /**
     * Both lists are only appended to here, and the exact size checks below reject extra entries.
     * They must be non-null and emptied before each build, or a second build will never open the
     * help screen.
     */
    private ArrayList<HelpVo> _collOfHelpTeacher_1;
    private ArrayList<HelpVo> _collOfHelpTeacher_2;
    private float actionbartextSize;

    /**
     * Builds the two help-screen pages from the teacher review toolbar items, then opens the help
     * screen. On-screen positions are read here, so the toolbars must already be laid out. Missing
     * views are skipped, not replaced.
     */
    private void helpScreenViewsReviewLandscape() {
        if (this.isMobile) {
            View view = this.topActionbar.getItem(R.id.teacher_review_profile_image);
            if (view != null) {
                int[] fLocation = new int[2];
                view.getLocationOnScreen(fLocation);

                this._collOfHelpTeacher_1.add(new HelpVo(R.string.student_profile, view.getPivotX(), view.getPivotY(), fLocation[0], fLocation[1], (int) view.getMinimumWidth(), (int) view.getMinimumHeight(), "", this.actionbartextSize, false, false));

            }

            // In the mobile layout the marker, eraser, undo and done items come from the bottom
            // toolbar, and they pass true where the top toolbar items pass false.
            View markerview = this.bottomActionbar.getItem(R.id.teacher_review_green);
            if (markerview != null) {
                int[] flocation2 = new int[2];
                markerview.getLocationOnScreen(flocation2);

                this._collOfHelpTeacher_1.add(new HelpVo(R.string.marker_1, markerview.getPivotX(), markerview.getPivotY(), flocation2[0], flocation2[1], (int) markerview.getMinimumWidth(), (int) markerview.getMinimumHeight(), CustomPlayerUIConstants.PT_COLOR_IC_TEXT, this.actionbartextSize, true, false));
            }

            View markerChange = this.bottomActionbar.getItem(R.id.teacher_review_red);
            if (markerChange != null) {
                int[] flocation3 = new int[2];
                markerChange.getLocationOnScreen(flocation3);

                this._collOfHelpTeacher_1.add(new HelpVo(R.string.marker_2, markerChange.getPivotX(), markerChange.getPivotY(), flocation3[0], flocation3[1], (int) markerChange.getMinimumWidth(), (int) markerChange.getMinimumHeight(), CustomPlayerUIConstants.PT_COLOR_IC_TEXT, this.actionbartextSize, true, false));
            }

            View EreserChange = this.bottomActionbar.getItem(R.id.teacher_review_eraser);
            if (EreserChange != null) {
                int[] flocation3 = new int[2];
                EreserChange.getLocationOnScreen(flocation3);

                this._collOfHelpTeacher_1.add(new HelpVo(R.string.eraser, EreserChange.getPivotX(), EreserChange.getPivotY(), flocation3[0], flocation3[1], (int) EreserChange.getMinimumWidth(), (int) EreserChange.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, this.actionbartextSize, true, false));
            }

            View undo = this.bottomActionbar.getItem(R.id.teacher_review_undo);
            if (undo != null) {
                int[] flocation3 = new int[2];
                undo.getLocationOnScreen(flocation3);

                this._collOfHelpTeacher_1.add(new HelpVo(R.string.undo, undo.getPivotX(), undo.getPivotY(), flocation3[0], flocation3[1], (int) undo.getMinimumWidth(), (int) undo.getMinimumHeight(), "<", this.actionbartextSize, true, false));
            }

            View previousView = this.topActionbar.getItem(R.id.teacher_review_previous);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);
                this._collOfHelpTeacher_2.add(new HelpVo(R.string.arrow1, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, this.actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_next);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);
                this._collOfHelpTeacher_2.add(new HelpVo(R.string.arrow2, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, this.actionbartextSize, false, false));
            }

            previousView = this.bottomActionbar.getItem(R.id.teacher_review_done);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);

                // Done uses a fixed text size of 16, not actionbartextSize.
                this._collOfHelpTeacher_2.add(new HelpVo(R.string.done, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), "", 16, true, false));
            }

            // Open the help screen only when every expected item was found
            if (this._collOfHelpTeacher_1 != null && this._collOfHelpTeacher_1.size() == 5 &&
                    this._collOfHelpTeacher_2 != null && this._collOfHelpTeacher_2.size() == 3) {
                // Mobile layout: page 0 holds profile, green, red, eraser and undo (5 items), and
                // page 1 holds previous, next and done (3 items). Adding or removing a lookup
                // above means changing this count too.
                this.startHelpScreenNextActivity("Review");
            }

        } else {
            // In the tablet layout every item is read from the top toolbar.
            View previousView = this.topActionbar.getItem(R.id.teacher_review_profile_image);

            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);
                this._collOfHelpTeacher_1.add(new HelpVo(R.string.student_profile, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), "", actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_green);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);

                // The tablet marker icons get nudged bounds. For example, a view at (100, 20) with
                // a 40x40 minimum size gives (96, 27) and 43x43. Only the two markers in this
                // branch are adjusted.
                this._collOfHelpTeacher_1.add(new HelpVo(R.string.marker_1, previousView.getPivotX(), previousView.getPivotY(), fLocation[0] - 4, fLocation[1] + 7, (int) previousView.getMinimumWidth() + 3, (int) previousView.getMinimumHeight() + 3, CustomPlayerUIConstants.PT_COLOR_IC_TEXT, actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_red);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);

                this._collOfHelpTeacher_1.add(new HelpVo(R.string.marker_2, previousView.getPivotX(), previousView.getPivotY(), fLocation[0] - 4, fLocation[1] + 7, (int) previousView.getMinimumWidth() + 3, (int) previousView.getMinimumHeight() + 3, CustomPlayerUIConstants.PT_COLOR_IC_TEXT, actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_previous);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);
                this._collOfHelpTeacher_1.add(new HelpVo(R.string.arrow1, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_next);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);
                this._collOfHelpTeacher_1.add(new HelpVo(R.string.arrow2, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_eraser);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);

                this._collOfHelpTeacher_2.add(new HelpVo(R.string.eraser, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_done);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);

                this._collOfHelpTeacher_2.add(new HelpVo(R.string.done, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), "", actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_clear_all);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);

                this._collOfHelpTeacher_2.add(new HelpVo(R.string.clear_All, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL, actionbartextSize, false, false));
            }

            previousView = this.topActionbar.getItem(R.id.teacher_review_undo);
            if (previousView != null) {
                int[] fLocation = new int[2];
                previousView.getLocationOnScreen(fLocation);

                this._collOfHelpTeacher_2.add(new HelpVo(R.string.undo, previousView.getPivotX(), previousView.getPivotY(), fLocation[0], fLocation[1], (int) previousView.getMinimumWidth(), (int) previousView.getMinimumHeight(), "<", actionbartextSize, false, false));
            }

            // Open the help screen only when every expected item was found
            if (this._collOfHelpTeacher_1 != null && this._collOfHelpTeacher_1.size() == 5 &&
                    this._collOfHelpTeacher_2 != null && this._collOfHelpTeacher_2.size() == 4) {
                // Tablet layout: page 0 holds profile, green, red, previous and next (5 items),
                // and page 1 holds eraser, done, clear all and undo (4 items). These counts must
                // track the lookups in this branch.
                this.startHelpScreenNextActivity("Review");
            }

        }

    }


    private long bookId;
    private long userID;
    private boolean colorWithHash;
    private String currentFoliId;
    private EBookType mReaderType;
    private PentoolHelper penHelper;
    private UserPageVO mCurrentAnnotationpage;
    private CustomKitabooActionbar bottomActionbar;
    private CustomKitabooActionbar topActionbar;
    private Renderer renderView;
    private ParentPageScrollSeekbarView parentpageScrollSeekbarView;
    private TOCBottomDialogFrag mBottomBookmarkFragment;
    private boolean isActionBarVisible;
    private boolean isThumbnailVisible;
    boolean isMobile;

    /**
     * Page 0 carries the first list and page 1 the second, under the "coll" key. HelpVo must be
     * Serializable for the map to be written. The result comes back to onActivityResult with
     * request code 777.
     */
    private void startHelpScreenNextActivity(String activityTag) {
        Intent intent = new Intent(this, HelpScreenActivity.class);
        HashMap<Integer, ArrayList<HelpVo>> helpScreenCollection = new HashMap<>();
        helpScreenCollection.put(0, this._collOfHelpTeacher_1);
        helpScreenCollection.put(1, this._collOfHelpTeacher_2);

        Bundle oBundle = new Bundle();
        oBundle.putSerializable("coll", helpScreenCollection);

        intent.putExtra("HELPSCREEN_TYPE", activityTag);
        intent.putExtras(oBundle);
        startActivityForResult(intent, 777);
    }

    /**
     * A tap hides the thumbnails and any dialog, then toggles the toolbars and the progress seek
     * bar together. The bookmark sheet and any open highlight are closed on every tap.
     */
    @Override
    public void onTapofBookRenderer() {
        if (this.isThumbnailVisible) {
            this.hideThumbanilPanel();
        }
        this.hideDialog();
        if (this.isActionBarVisible) {
            this.toggleProgressSeekBar(false);
            this.hideActionBar();
            // Hiding the thumbnails is repeated in case hiding the toolbar brought the panel back.
            if (this.isThumbnailVisible) {
                this.hideThumbanilPanel();
            }
        } else {
            this.toggleProgressSeekBar(true);
            this.showActionBar();
        }
        if (this.mBottomBookmarkFragment != null) {
            this.mBottomBookmarkFragment.dismiss();
        }
        this.renderView.closeHighLight();
    }

    /**
     * Hook to get callback when popup window opened or closed.
     *
     * @param flag true when the popup window was opened.
     */
    @Override
    public void onImageTablePopupEvent(Boolean flag) {
        // flag is a boxed Boolean, so a null value throws a NullPointerException when it is
        // unboxed here.
        if (flag) {
            this.hideBottomBar();
            this.hideActionBar();
            // The seek bar follows the popup only when page scroll is on, the seek bar exists, and
            // the book is a reflowable EPUB.
            if (SDKManager.getInstance().isPageScrollFeatureOn()) {
                if (this.parentpageScrollSeekbarView != null && this.mReaderType == EBookType.REFLOWEPUB) {
                    // runOnUiThread runs at once if already on the UI thread, and otherwise posts
                    // to it.
                    PlayerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayerActivity.this.hideProgressSeekBar();
                        }
                    });
                }
            }

        } else {
            this.showBottomBar();
            this.showActionBar();
            if (SDKManager.getInstance().isPageScrollFeatureOn()) {
                if (this.parentpageScrollSeekbarView != null && this.mReaderType == EBookType.REFLOWEPUB) {
                    PlayerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayerActivity.this.showProgressSeekBar();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onPenDrawCompleted(PentoolVO pentoolVo) {
        // Outside review mode, a local ID of -1 means the mark has never been stored. It is
        // inserted with mode "N", and the row ID returned is narrowed from long to int.
        if (!SDKManager.getInstance().isReviewMode()) {
            if (pentoolVo != null && pentoolVo.getLocalID() == -1) {
                pentoolVo.setDateTime(Utils.getDateTime());
                pentoolVo.setMode("N");
                pentoolVo.setLocalID((int) DatabaseManager.getInstance(this).addPenMarkers(pentoolVo, this.bookId, this.userID, this.colorWithHash));
            } else {
                // Any other mark is updated in place and flagged unsynced. Its mode becomes "M"
                // only when it has a positive local ID, so other IDs keep their current mode.
                pentoolVo.setDateTime(Utils.getDateTime());
                pentoolVo.setSyncStatus(false);
                if (pentoolVo.getLocalID() > 0) {
                    pentoolVo.setMode("M");
                }
                DatabaseManager.getInstance(this).updatePenMarkers(pentoolVo, this.userID, this.bookId, this.colorWithHash);
            }
        } else {
            // In review mode nothing is written to the database. The mark is held in SDKManager
            // against the current teacher assessment.
            GlobalDataManager manager = GlobalDataManager.getInstance();
            SDKManager.getInstance().setNewlyAddedPenMarkersList(manager.getLocalBookData().getCurrentTeacherAssesment(), pentoolVo);
            SDKManager.getInstance().setTeacherReviewNewlyAddedPentoolVos(pentoolVo);
        }
    }

    @Override
    public void onPenUndoCompleted(PentoolVO pentoolVo) {
        // Outside the new teacher review mode, fixed Kitaboo books reload highlights and notes,
        // and all other types only redraw the canvas.
        if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
            if (this.mReaderType == EBookType.FIXEDKITABOO) {
                // pentoolVo must be non-null here, because its folio ID picks the page to reload.
                this.renderView.loadAsset(AssetType.HighlightNote, pentoolVo.getFolioID());
            } else {
                this.renderView.loadAsset(AssetType.RefreshCanvas, pentoolVo.getFolioID());
            }
        } else {
            if (this.mReaderType == EBookType.FIXEDEPUB) {
                // For fixed EPUB in review, the reload is skipped while clear-all is active.
                if (!SDKManager.getInstance().isClearAllClicked()) {
                    this.renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, pentoolVo.getFolioID());
                }
            } else {
                this.renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, pentoolVo.getFolioID());
            }
            // The review page is refreshed 500 ms after the reload is requested. The mode is
            // checked again when the task runs, because review may have ended by then.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SDKManager.getInstance().isReviewMode() || SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                        SDKManager.getInstance().refreshReviewPage();
                    }

                }
            }, 500);
        }
    }

    /**
     * Hook called when the user selects a pen mark for deletion.
     *
     * @param pentoolVo the pen mark selected for deletion.
     */
    @Override
    public void onPenSelectedForDeletion(PentoolVO pentoolVo) {
        // Review deletions go through the current annotation page, and normal deletions go through
        // the database.
        if (SDKManager.getInstance().isNewTeacherReviewModeOn()) {
            deletePenMarkForReviewAndRefreshPage(pentoolVo, this.mCurrentAnnotationpage);
        } else {
            this.deletePenMarkAndRefreshPage(pentoolVo);
        }
    }

    /**
     * This method will delete penMarker and refresh page again.
     *
     * @param pentoolVO the pen mark to delete.
     */
    private void deletePenMarkAndRefreshPage(PentoolVO pentoolVO) {
        // The mark is flagged as deleted and unsynced before either database path, so an updated
        // row keeps the deletion for sync.
        pentoolVO.setMode("D");
        pentoolVO.setSyncStatus(false);
        pentoolVO.setIsSubmitted(false);
        pentoolVO.setDateTime(Utils.getDateTime());
        // A mark with a server UGC ID and a folio is kept as a "D" row for sync. Any other mark is
        // removed from the local table.
        if (pentoolVO.getUGCID() > 0 && pentoolVO.getFolioID() != null) {
            DatabaseManager.getInstance(this).updatePenMarkers(pentoolVO, this.userID, this.bookId, this.colorWithHash);
            this.penHelper.setDeletedPenMarkerVO(pentoolVO);
            SDKManager.getInstance().setAllPenMarkerVO(pentoolVO.getFolioID(), DatabaseManager.getInstance(this).getAllPenMarkersByPage(this.userID, pentoolVO.getFolioID(), this.bookId));
        } else if (DatabaseManager.getInstance(this).deletePenMarkers(pentoolVO, this.userID)) {
            this.penHelper.setDeletedPenMarkerVO(pentoolVO);
            SDKManager.getInstance().setAllPenMarkerVO(pentoolVO.getFolioID(), DatabaseManager.getInstance(this).getAllPenMarkersByPage(this.userID, pentoolVO.getFolioID(), this.bookId));
        }
        // Eraser mode is always reapplied, using the current folio rather than the deleted mark's
        // folio.
        this.penHelper.setEraserMode(this.penHelper.isInPenDeleteMode(), this.userID, this.currentFoliId, this.bookId);
        if (this.mReaderType == EBookType.FIXEDEPUB) {
        } else {
        }
    }

}
