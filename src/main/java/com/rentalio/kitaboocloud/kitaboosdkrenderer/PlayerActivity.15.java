package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.CommentsVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.note.NoteView;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomStickyNoteShareScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Reader screen that hosts the renderer and acts as the single callback target for its panels,
 * dialogs and note popups, which is why it implements so many listener interfaces.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick,OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
        ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener {
    private EBookType mReaderType;
    private Context mContext;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private CustomStickyNoteShareScreen _stickyNoteShareDialog;
    private ArrayList<IClass> arrayListforSharingSetting;
    private long bookId;
    private String accountType;
    CustomMyDataTabDialogFragment tabMyDataFragment;
    HighlightActionView actionView;
    private CustomNoteView mStickyNotePopup;
    private Renderer renderView;
    /**
     * Compared with a highlight's creator ID to decide whether a note counts as shared.
     */
    private long userID;
    private Dialog dialog;
    /**
     * When non-empty, its last entry serves as the location for reflowable EPUB note-share
     * analytics.
     */
    private ArrayList<String> mCFIDArrayList;
    boolean isMobile;
    NoteView notepopup;
    private String currentFoliId;

    @Override
    public void onCommentPostClick(String mCommentData, HighlightVO hObj) {
        // After the comment is saved, the My Data note list is refreshed if that panel exists.
        onNoteCommented(mCommentData, hObj);
        if(tabMyDataFragment!= null)
        {
            tabMyDataFragment.refreshMyDataNoteFragment();
        }

    }

    private void onNoteCommented(String commentText, HighlightVO highlightVo) {
        // Empty comment text adds no comment, but the highlight is still marked modified, saved
        // and redrawn below.
        if (!commentText.equalsIgnoreCase("")) {
            CommentsVO commentVo = new CommentsVO();
            commentVo.setCommentData(commentText);
            commentVo.setDateTime(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
            if (highlightVo != null) {
                if (highlightVo.getCreatedByUserVO() != null) {
                    // A comment on a shared note, or on a note owned by someone else, is recorded
                    // under the note creator's ID, and the note is marked shared. Otherwise the
                    // comment is recorded under the current user's ID.
                    if (highlightVo.isNoteShared() || highlightVo.getCreatedByUserVO().getUserID() != UserController.getInstance(PlayerActivity.this).getUserVO().getUserID()) {
                        commentVo.setUserID(highlightVo.getCreatedByUserVO().getUserID());
                        highlightVo.setNoteShared(true);
                    } else {
                        commentVo.setUserID(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID());
                    }
                }
            }
            commentVo.setDisplayName(UserController.getInstance(this).getUserVO().getDisplayName());
            highlightVo.getCommentVos().add(commentVo);
        }
        // Clearing the sync flag and setting mode "M" makes the save take the update path and
        // queues the change for sync.
        highlightVo.setSyncStatus(false);
        highlightVo.setMode("M");
        saveHighlight(highlightVo);
        // Reloads the folio's highlights from the database before the note is redrawn.
        getHighlightFromDB(highlightVo.getFolioID());
        renderView.drawNote(highlightVo);
    }

    @Override
    public void onSaveClicked(HighlightVO highlightVo) {
        renderView.isStickyNoteActive(false);
        saveHighlight(highlightVo);
        getHighlightFromDB(highlightVo.getFolioID());
        renderView.drawNote(highlightVo);
        // Sticky note mode is turned off and the note is persisted and redrawn before the popup
        // and any highlight action view close.
        mStickyNotePopup.dismiss();
        if(actionView != null)
        {
            actionView.dismiss();
        }
    }

    @Override
    public void onShareClicked(HighlightVO highlightVo, String selectedHighlightedColor) {
        openSticyNoteShareScreen(highlightVo, selectedHighlightedColor);
    }

    @Override
    public void onDeleteClicked(HighlightVO highlightVo) {
        DialogUtils.showYesNoAlert(highlightVo, PlayerActivity.this, getResources().getString(com.rentalio.epubreader.R.string.delete_note_title),
                getResources().getString(com.rentalio.epubreader.R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object obj) {
                        // Only a confirmed, non-null highlight is removed, from both the database
                        // and the renderer. The negative answer does nothing.
                        HighlightVO hObj = (HighlightVO) obj;
                        if (hObj != null) {
                                mStickyNotePopup.dismiss();
                                deleteHighlight(hObj);
                                renderView.deleteHighlight(hObj);
                                saveAnalytics(hObj, EventName.NOTE_DELETED.toString());

                        }
                    }
                    @Override
                    public void onNegativeClick(Object obj) {

                    }
                });

    }

    private void initStickynote(HighlightVO highlightVo, boolean isLoadMode) {
        // These client flags always disable UGC sharing in the note popup. Otherwise the user's
        // setting decides.
        if (getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.is_ADA_Client) || getResources().getBoolean(R.bool.is_ACEP_client)
                || getResources().getBoolean(R.bool.is_islamic_publication)) {
            //CustomNote view with ugc not allowed
            mStickyNotePopup = new CustomNoteView(PlayerActivity.this, readerThemeSettingVo, isMobile, isLoadMode, false);
        } else {
            //CustomNote view with ugc allowed
            mStickyNotePopup = new CustomNoteView(PlayerActivity.this, readerThemeSettingVo, isMobile, isLoadMode, UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled());
        }
        mStickyNotePopup.addStickyListeners(this);
        if (highlightVo != null) {
            if (highlightVo.getCreatedByUserVO() != null) {
                // A note from another user is flagged shared before the popup binds it, so the
                // popup treats it as shared.
                if (highlightVo.getCreatedByUserVO().getUserID() != userID) {
                    highlightVo.setNoteShared(true);
                }
            }
        }
        mStickyNotePopup.setHighlightObj(highlightVo, userID, bookId, currentFoliId);
        mStickyNotePopup.setHighlightedText(highlightVo.getHighlightedText());

        mStickyNotePopup.setCanceledOnTouchOutside(true);
        // Showing a dialog on a finishing activity's window can throw, so the popup is shown only
        // while the activity is alive.
        if (!isFinishing()) {
            mStickyNotePopup.show();
        }

    }

    /**
     * On mobile the note dialog fills the screen. On tablets its size is half the display plus an
     * offset in portrait and minus an offset in landscape.
     */
    private void setNoteDilogParams() {
        if (notepopup != null) {
            if (isMobile) {
                notepopup.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;

                int pixelheight = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Height));
                int pixelwidth = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Width));
                int pixelLandscapeheight = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Landscape_Height));

                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Example: width 1600, height 2560, pixelwidth 200, pixelheight 300 gives 1000
                    // x 1580.
                    notepopup.setLayoutParams(((width / 2) + pixelwidth), (height / 2) + pixelheight);
                } else {
                    notepopup.setLayoutParams(((width / 2) - pixelwidth), (height / 2) - pixelLandscapeheight);
                }
            }
        }
    }

    /**
     * Same save-and-redraw sequence as onSaveClicked, without touching popups.
     */
    private void onNoeSaveClick(HighlightVO highlightVo) {
        saveHighlight(highlightVo);
        getHighlightFromDB(highlightVo.getFolioID());
        renderView.drawNote(highlightVo);
    }

    private void openSticyNoteShareScreen(HighlightVO highlightVo, String selectedHighlightedColor) {
        // The share screen wraps the open sticky note popup, and the popup then swaps its content
        // to it at the end.
        _stickyNoteShareDialog = new CustomStickyNoteShareScreen(PlayerActivity.this, mStickyNotePopup, readerThemeSettingVo);
        _stickyNoteShareDialog.setData(arrayListforSharingSetting, userID, accountType, highlightVo, mReaderType, selectedHighlightedColor);
        _stickyNoteShareDialog.addItemClickListner(new CustomStickyNoteShareScreen.onNoteShareItemClick() {
            @Override
            public void onShareClicked(View v) {
                // The color picked in the popup is applied to the highlight before sharing.
                highlightVo.setColor(selectedHighlightedColor);
                _stickyNoteShareDialog.shareClicked();
                saveAnalyticsForShare(highlightVo,EventName.NOTE_SHARED.toString());
            }

            @Override
            public void onCancelClicked(View v) {
                // Cancelling clears the note text held on the highlight.
                highlightVo.setNoteData("");
                _stickyNoteShareDialog.cancelClicked();
            }
        });

        mStickyNotePopup.buildViewForNoteShare(_stickyNoteShareDialog);

    }

    private void openSticyNoteShareScreenFromMyData(HighlightVO highlightVo, String selectedHighlightedColor) {
        CustomNoteView noteView;
        // My Data sharing uses its own dialog and a fresh note view. The isMobile value is passed
        // for both the mobile and load-mode arguments.
        final Dialog mydataShare = new Dialog(PlayerActivity.this, R.style.CustomActionBarTheme_Transparent);
        // Same client flags as the sticky note popup, but here the other case passes true rather
        // than the user's UGC share setting.
        if (getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.is_ADA_Client) || getResources().getBoolean(R.bool.is_ACEP_client)
                || getResources().getBoolean(R.bool.is_islamic_publication)) {
            //CustomNote view with ugc not allowed
            noteView = new CustomNoteView(PlayerActivity.this, readerThemeSettingVo, isMobile, isMobile, false);
        } else {
            //CustomNote view with ugc allowed
            noteView = new CustomNoteView(PlayerActivity.this, readerThemeSettingVo, isMobile, isMobile, true);
        }

        _stickyNoteShareDialog = new CustomStickyNoteShareScreen(PlayerActivity.this, noteView, readerThemeSettingVo);
        _stickyNoteShareDialog.setData(arrayListforSharingSetting, userID, accountType, highlightVo, mReaderType, selectedHighlightedColor);
        _stickyNoteShareDialog.addItemClickListner(new CustomStickyNoteShareScreen.onNoteShareItemClick() {
            @Override
            public void onShareClicked(View v) {
                highlightVo.setColor(selectedHighlightedColor);
                _stickyNoteShareDialog.myDataSharehareClicked();

                // For reflowable EPUBs the analytics location is the last CFI, e.g. "b" for the
                // list ["a","b"]. Otherwise it is the folio ID.
                if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null
                        && mCFIDArrayList.size() > 0) {
                    AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(), "" + highlightVo.getLocalID(),
                            "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), "");
                } else {
                    AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(), "" + highlightVo.getLocalID(),
                            "" + highlightVo.getFolioID(), "");
                }

                if (tabMyDataFragment != null) {
                    tabMyDataFragment.refreshMyDataNoteFragment();
                }
                if (mydataShare != null) {
                    mydataShare.dismiss();
                }
            }

            @Override
            public void onCancelClicked(View v) {
                mydataShare.dismiss();
            }
        });

        mydataShare.setContentView(_stickyNoteShareDialog);
        mydataShare.setCancelable(true);
        mydataShare.setCanceledOnTouchOutside(true);
        mydataShare.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        // Width wraps the content and height is half the display, e.g. 2400 px tall gives 1200.
        mydataShare.getWindow().setLayout(LayoutParams.WRAP_CONTENT, height / 2);
    }

    private void saveHighlight(HighlightVO hObj) {
        // A note created by another user is always marked shared. For the user's own note, the
        // shared flag follows whether the share collection has entries. A null collection leaves
        // the flag as it was.
        if(hObj != null && hObj.getCreatedByUserVO() != null && hObj.getCreatedByUserVO().getUserID() != userID) {
            hObj.setNoteShared(true);
        }
        else {
            if(hObj != null && hObj.getUserShareColl()!=null) {
                if(hObj.getUserShareColl().size() == 0) {
                    hObj.setNoteShared(false);
                }
                else {
                    hObj.setNoteShared(true);
                }
            }
        }

        // A local ID of -1 means the highlight is not stored yet. The long row ID returned by the
        // insert is narrowed to int.
        if (hObj != null && hObj.getLocalID() == -1) {
            hObj.setLocalID((int) DatabaseManager.getInstance(PlayerActivity.this).insertHighlight(hObj, bookId, userID));
        } else {//for update
            // Update path: the timestamp is refreshed and the sync flag is cleared so the record
            // is synced again. A UGC ID above 0 forces mode "M".
            hObj.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
            hObj.setSyncStatus(false);
            if (hObj.getUGCID() > 0) {
                hObj.setMode("M");
            }
            hObj.getNoteData().isEmpty();
            //Check if highlighted text is removed or add
            if (hObj.getMode().equalsIgnoreCase("M")) {
                // Compares against the stored copy with the same UGC ID. When both old and new
                // have empty note text, a highlight-deleted event is logged, chosen by whether the
                // old highlight was important.
                HighlightVO oldHighlight = DatabaseManager.getInstance(PlayerActivity.this).getHighlightByUGCID(hObj.getUGCID());
                if (oldHighlight != null && oldHighlight.getNoteData().isEmpty() && hObj.getNoteData().isEmpty()) {
                    if (oldHighlight.isImportant()) {
                        saveAnalytics(oldHighlight, EventName.IMP_HIGLIGHT_DELETED.toString());
                    } else {
                        saveAnalytics(oldHighlight, EventName.NORMAL_HIGHLIGHT_DELETED.toString());
                    }

                    saveAnalytics(hObj, "");
                }
            }
            DatabaseManager.getInstance(PlayerActivity.this).updateHighlight(hObj, userID);
        }
        // Highlights in mode "N" get an analytics entry with an empty event name.
        if (hObj.getMode().equalsIgnoreCase("N")) {
            saveAnalytics(hObj, "");
        }
    }
}
