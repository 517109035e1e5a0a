package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.readaloud.ReadAloudHelper;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBottomSettingDialogPanel;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightProvider;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Main reader screen. It hosts the renderer and handles the action bar, pen bar, teacher-review
 * bar and read-aloud controls. It implements the many listener interfaces so it can pass itself to
 * dialogs and helpers as their callback.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
        CustomISharingSettingListner, AssesmentControlListener,AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus,
        FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener
        ,ReadAloudController,ISliderChangeListner,ServiceCompletedListener  {
    /**
     * Direction codes passed to renderView.zoomLevel along with a step count of 1.
     */
    public static int ZOOM_INC = 1;
    public static int ZOOM_DEC = 2;
    private String currentFoliId,accountType,currentFoliIdPrev;
    private boolean isPentoolBarOpen, isPentoolColorStateCliced, isPentoolSizeCliced, mPentoolEraserClicked,colorWithHash;
    KitabooActionItemView mPentoolColor, mPentoolSize, mPentoolEraser,mTeacherReviewDone,mTeacherEraser,mTeacherClearAll,mPageModeIcon,mTeacherReviewGreen,mTeacherReviewRed;
    private DialogFragment mDialog;
    private IPage pageVo;
    private IPage mCurrentPageData;
    private boolean mTeacherRviewEraserClicked,mTeacherRviewClearAllClicked;
    private CustomCompoundView mColorPopupButton;
    private EBookType mReaderType;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private Typeface customTypeFace;
    private TeacherReviewFragment mTeacherHolder;
    private UserPageVO mCurrentAnnotationpage;
    private ThemeUserSettingVo themeUserSettingVo;
    boolean isMobile;
    private Renderer renderView;
    private boolean mIsSearchOpen;
    private KitabooSearchView mSearchview;
    private String mLastSearchedtext;
    private PentoolHelper penHelper;
    private long userID, bookId;
    private TextView mTextChapterTitle;
    private boolean isThumbnailVisible;
    GradientDrawable drawable_2;
    KitabooActionItemView mZoomPercentageText;
    /**
     * Zoom percentage shown in the action bar, kept between 100 and 500 by the zoom buttons.
     */
    private int mZoomText;
    private boolean audioIsPause;
    private LinkAudioView mAudioManager;
    private ArrayList<LinkVO> readAloudMarkups;
    private Dialog dialog;
    private ReadAloudHelper readAloudHelper;
    private KeyboardHeightProvider keyboardHeightProvider;
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
    private CustomBottomSettingDialogPanel bottomSettingPanel;
    private LinearLayout mTextAnnotationParent,ll_page_scroll_seekbar;

    /**
     * Dispatches every toolbar and panel click by view id. Only one branch runs per click.
     */
    @Override
    public void onMenuItemClick(View view) {
        // With the page-scroll feature on, every menu click hides the scroll seek bar first,
        // whichever item was pressed.
        if(SDKManager.getInstance().isPageScrollFeatureOn()){
            ll_page_scroll_seekbar.setVisibility(View.GONE);
            hideProgressSeekBar();
        }
        if (view.getId() == R.id.text_protractor) {
            hideActionBar();
            hideBottomBar();
            renderView.isProtractorActive(true);
            // Both bars are already hidden and the protractor is marked active before this check.
            // In landscape it is never opened: the alert's OK deactivates it and brings the bars
            // back, and nothing else restores them.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(null, 1, PlayerActivity.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.protractor_not_supported), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {

                    @Override
                    public void onOKClick(View mOkButton) {

                        renderView.isProtractorActive(false);
                        showActionBar();
                        showBottomBar();
                    }
                });
            } else {
                renderView.openProtractor();
            }
        } else if (view.getId() == R.id.action_search_back_btn) {
            // Leaving search clears the remembered query and drops the search view, so the next
            // search builds a fresh one.
            mLastSearchedtext = "";
            com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
            mSearchview = null;
            if (mDialog != null) {
                mDialog.dismiss();
            }
            replaceCustomBarwithActionBar();
        } else if (view.getId() == R.id.action_toc) {
            hideThumbanilPanel();
            showTableOfContent(view);
            showActionBar();
        } else if (view.getId() == R.id.action_home) {
            onBackPressed();
        } else if (view.getId() == R.id.action_search) {
            customSearchPanel(false);
            hideThumbanilPanel();
            // Any open dialog fragment is closed before the search dialog opens, so only one is
            // shown at a time.
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            openSearchDialog();
            hideBottomBar();
            mIsSearchOpen = true;
            // The keyboard height tracker is started only on devices that lack this system feature
            // string.
            if (!getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
                keyboardHeightProvider.start();
            }
        } else if (view.getId() == R.id.action_my_data) {
            hideThumbanilPanel();
            showMydataView(view);
        } else if (view.getId() == R.id.action_profile_image) {
            profilesetting();
        } else if (view.getId() == R.id.action_pen) {
            // Opening the pen bar also stops any read-aloud audio and marks it paused, so drawing
            // never runs alongside playback.
            isPentoolBarOpen = true;
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            // The thumbnail strip exists only for FIXEDKITABOO books, so it is closed only there.
            if (mReaderType == EBookType.FIXEDKITABOO && isThumbnailVisible) {
                hideThumbanilPanel();
            }
            replaceActionBarwithPenBar(true);
            showActionBar();
            hideBottomBar();
            colorWithHash = true;
            renderView.isPenMarkerActive(true);
            if (mAudioManager != null) {
                if (mAudioManager != null) {
                    mAudioManager.close();
                }
                audioIsPause = true;
                SDKManager.getInstance().setReadAloudPlaying(false);
            }
        } else if (view.getId() == R.id.action_sticky_note) {
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            hideThumbanilPanel();
            openStickynoteOverlay();
        } else if (view.getId() == R.id.action_pentool_color) {
            if (!isPentoolColorStateCliced) {
                isPentoolColorStateCliced = true;
                if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                    hideDialog();
                }
                int PenColorArray[];
                // Without a theme the palette falls back to five fixed colors. With a theme it
                // takes the theme's list, whose length may differ. Color.parseColor throws
                // IllegalArgumentException on any entry not in a form it accepts, such as
                // "#RRGGBB".
                if (readerThemeSettingVo == null) {
                    PenColorArray = new int[5];
                    String colorhexa[] = {"#000000", "#ad1e20", "#8100d6", "#106605", "#0859a1"};
                    for (int i = 0; i < colorhexa.length; i++) {
                        PenColorArray[i] = Color.parseColor(colorhexa[i]);
                    }
                } else {
                    String colorhexa[] = readerThemeSettingVo.getReader().getDayMode().getPentool().getPenColor().toArray(new String[0]);
                    PenColorArray = new int[colorhexa.length];
                    for (int i = 0; i < colorhexa.length; i++) {
                        PenColorArray[i] = Color.parseColor(colorhexa[i]);
                    }
                }
                FragmentManager fragmentManager = getSupportFragmentManager();

                // The palette length is passed alongside the array, so the popup shows exactly the
                // entries parsed above.
                openColorPopup(mColorPopupButton, fragmentManager, this, PenColorArray, PenColorArray.length);
                mColorPopupButton.getParnet().setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mColorPopupButton.getColorPopupText().setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));

            } else {
                // A second press only resets the button's look. The color popup is not closed
                // here.
                isPentoolColorStateCliced = false;
                mPentoolColor.setBackgroundColor(getResources().getColor(R.color.transparent));
                mPentoolColor.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            }
        } else if (view.getId() == R.id.action_pentool_size) {
            // Presses alternate: the first opens the thickness popup and highlights the button,
            // and the next only removes the highlight.
            if (!isPentoolSizeCliced) {
                isPentoolSizeCliced = true;
                FragmentManager fragmentManager = getSupportFragmentManager();
                penHelper.openSizePopupSeparatorLineVisibility(View.GONE);
                penHelper.openSizePopupImagePenSizeVisibility(View.GONE);
                penHelper.openSizePopupSeekbarDrawable(getResources().getDrawable(R.drawable.progress_seek));
                penHelper.openSizePopup(view, fragmentManager, this);
                penHelper.setOpenSizePopupBackgroundColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getThickness().getPopupBorder());
                mPentoolSize.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mPentoolSize.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                penHelper.getSizePopup().getSeekbar().setThumb(getSeekBarGradient(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getThickness().getSliderColor())));
            } else {
                isPentoolSizeCliced = false;
                mPentoolSize.setBackgroundColor(getResources().getColor(R.color.transparent));
                mPentoolSize.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            }
        } else if (view.getId() == R.id.action_pentool_eraser) {

            // The flag is inverted: true means the eraser is currently off, so this branch turns
            // eraser mode on, dims color and size, and clears the flag. The done button sets it
            // back to true, so the next pen session starts with the eraser off.
            if (mPentoolEraserClicked) {
                mPentoolEraserClicked = false;
                toggleActionItem(mPentoolColor, true);
                toggleActionItem(mPentoolSize, true);
                mPentoolEraser.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mPentoolEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                penHelper.setEraserMode(true, userID, currentFoliId, bookId);
            } else {
                mPentoolEraserClicked = true;
                toggleActionItem(mPentoolColor, false);
                toggleActionItem(mPentoolSize, false);
                mPentoolEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                mPentoolEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                penHelper.setEraserMode(false, userID, currentFoliId, bookId);
            }
        } else if (view.getId() == R.id.action_pentool_done) {

            // Order matters. The marker is deactivated and the normal bar restored before eraser
            // mode is switched off and the selection cleared. The marks are persisted with
            // updatePenmarks before drawImage redraws, and the open flag is cleared last.
            mPentoolEraserClicked = true;
            renderView.isPenMarkerActive(false);
            replaceCustomBarwithActionBar();
            hideActionBar();
            penHelper.setEraserMode(false, userID, currentFoliId, bookId);
            if (penHelper.isAnyPenToolSelected()) {
                penHelper.clearSelectedPenTool();
            }
            penHelper.clearDeletedPenMarkerVO();
            // The chapter title is restored from whichever page object the reader type fills.
            // Reflowable books use pageVo, fixed EPUB prefers mCurrentPageData and falls back to
            // pageVo, and other types use getChapterName. If the needed object is null, the title
            // is left unchanged.
            if (mReaderType == EBookType.REFLOWEPUB) {
                if (pageVo != null) {
                    mTextChapterTitle.setText(pageVo.getChaptertittle().trim());
                }
            } else if (mReaderType == EBookType.FIXEDEPUB) {
                if (mCurrentPageData != null) {
                    mTextChapterTitle.setText(mCurrentPageData.getChaptertittle().trim());
                } else if (pageVo != null) {
                    mTextChapterTitle.setText(pageVo.getChaptertittle().trim());
                }
            } else {
                if (mCurrentPageData != null) {
                    mTextChapterTitle.setText(mCurrentPageData.getChapterName().trim());
                }
            }
            DatabaseManager.getInstance(PlayerActivity.this).updatePenmarks(userID, currentFoliId, bookId);
            drawImage();
            isPentoolBarOpen = false;
        } else if (view.getId() == R.id.action_pentool_undo) {
            penHelper.undoDrawedPenMark(userID, bookId, colorWithHash);
        } else if (view.getId() == R.id.action_thumbnail) {
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            // The thumbnail toggle applies only to FIXEDKITABOO books. For other types the press
            // only closes an open dialog.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (isThumbnailVisible) {
                    hideThumbanilPanel();
                } else {
                    showThumbnail();
                }

                hideBottomBar();
                hideActionBar();
            }
        } else if (view.getId() == R.id.action_pagetextview) {
            // The page number label has no click action.
        } else if (view.getId() == R.id.action_font_settings) {
            // A new settings panel is built on each press and receives the current themes and this
            // activity as its listener.
            bottomSettingPanel = new CustomBottomSettingDialogPanel();
            bottomSettingPanel.setConfiguration(isMobile);
            bottomSettingPanel.setThemeColor(this.themeUserSettingVo, readerThemeSettingVo);
            bottomSettingPanel.setviewlistner(this);
            bottomSettingPanel.show(getSupportFragmentManager(), bottomSettingPanel.getTag());
        } else if (view.getId() == R.id.topbar_review) {
            // Review needs a connection. Accounts whose type matches INSTRUCTOR, ignoring case,
            // open the teacher review, and all others open the sync dialog. Offline, only an alert
            // is shown.
            if (Utility.isOnline(PlayerActivity.this)) {
                if (accountType.equalsIgnoreCase("INSTRUCTOR")) {
                    openTeacherReview();
                } else {
                    openSyncDialog();
                }
                hideBottomBar();
            } else {
                showOkAlert(getResources().getString(R.string.no_internet_try_again));
            }
        } else if (view.getId() == R.id.teacher_review_previous) {
            // Moving to the previous or next review resets the tool to the red pen with pen mode
            // on. It also drops the list of deleted pen markers, so undo does not reach into the
            // prior review.
            drawable_2.setShape(GradientDrawable.OVAL);
            drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
            mTeacherReviewRed.setBackgroundDrawable(drawable_2);
            mTeacherReviewGreen.setBackgroundDrawable(null);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("ff0000");
            if (mTeacherHolder != null) {
                mTeacherHolder.TeacherReviewPreviouse();
            }

            if (penHelper != null) {
                penHelper.clearDeletedPenMarkerVO();

            }
        } else if (view.getId() == R.id.teacher_review_next) {
            drawable_2.setShape(GradientDrawable.OVAL);
            drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));

            mTeacherReviewRed.setBackgroundDrawable(drawable_2);
            mTeacherReviewGreen.setBackgroundDrawable(null);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("ff0000");
            if (mTeacherHolder != null) {
                mTeacherHolder.TeacherReviewNext();
            }

            if (penHelper != null) {
                penHelper.clearDeletedPenMarkerVO();
            }
        } else if (view.getId() == R.id.teacher_review_eraser) {
            mTeacherReviewGreen.setBackgroundDrawable(null);
            mTeacherReviewRed.setBackgroundDrawable(null);
            // Same inverted flag as the pen bar: true means delete mode is off and this press
            // turns it on. Pressing red or green sets it back to true, so picking a pen color
            // always leaves delete mode.
            if (mTeacherRviewEraserClicked) {
                if (mTeacherHolder != null) {
                    mTeacherHolder.TeacherReviewEraser();
                }
                mTeacherRviewEraserClicked = false;

                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenDeleteMode(true);
                mTeacherEraser.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                if (mCurrentAnnotationpage != null && mCurrentAnnotationpage.getFolioID() != null) {
                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                }
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
            } else {
                mTeacherRviewEraserClicked = true;

                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenDeleteMode(false);
                mTeacherEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                if (mCurrentAnnotationpage != null && mCurrentAnnotationpage.getFolioID() != null) {
                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                }
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_DISABLE);
            }
        } else if (view.getId() == R.id.teacher_review_red) {
            // A null background means the button is not selected. The first press selects it, sets
            // its pen color, turns delete mode off and deselects green. A second press reloads the
            // review assets, disables the pen and deselects it.
            if (mTeacherReviewRed.getBackground() == null) {
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("ff0000");
                mTeacherRviewEraserClicked = true;

                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenDeleteMode(false);
                mTeacherEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                mTeacherReviewRed.setPadding(2, 2, 2, 2);
                drawable_2.setShape(GradientDrawable.OVAL);
                drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mTeacherReviewRed.setBackgroundDrawable(drawable_2);
                mTeacherReviewGreen.setBackgroundDrawable(null);
                if (mTeacherHolder != null) {
                    mTeacherHolder.clickOnRed();
                }
            } else {
                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_DISABLE);
                mTeacherReviewRed.setBackgroundDrawable(null);
            }
        } else if (view.getId() == R.id.teacher_review_green) {
            // Mirrors the red button with the green pen color. Only one of the two can carry the
            // ring drawable at a time.
            if (mTeacherReviewGreen.getBackground() == null) {
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("93c50c");
                mTeacherRviewEraserClicked = true;

                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenDeleteMode(false);
                mTeacherEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                mTeacherReviewGreen.setPadding(2, 2, 2, 2);
                drawable_2.setShape(GradientDrawable.OVAL);
                drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mTeacherReviewGreen.setBackgroundDrawable(drawable_2);
                mTeacherReviewRed.setBackgroundDrawable(null);
                if (mTeacherHolder != null) {
                    mTeacherHolder.clickOnGreen();
                }
            } else {
                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_DISABLE);
                mTeacherReviewGreen.setBackgroundDrawable(null);
            }
        } else if (view.getId() == R.id.teacher_review_done) {
            // Finishing a review requires a connection. Offline, Retry clicks the done button
            // again, so the check repeats until it succeeds or the user cancels.
            if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
                if (mTeacherHolder != null) {
                    mTeacherHolder.TeacherReviewDone(false);
                }
                if (penHelper != null) {
                    penHelper.clearDeletedPenMarkerVO();
                }
                // The newly added teacher pen markers are dropped, both the shared list and the
                // list for the current assessment, before review mode is switched off.
                int assessmentId = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment();
                ArrayList<PentoolVO> pentoolVo = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getNewlyAddedPenMarkersList(assessmentId);
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().clear();
                if (pentoolVo != null && pentoolVo.size() > 0) {
                    pentoolVo.clear();
                }
                SDKManager.getInstance().setNewTeacherReviewModeOn(false);
                replaceCustomBarwithActionBar();
            } else {
                com.rentalio.kitaboocloud.utils.DialogUtils.showCancelDeleteAlert(this, this,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.alert_msg_teacher_review_popup),
                        getResources().getString(com.rentalio.kitaboo.constants.R.string.popup_txt_retry),
                        getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                        new com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object v) {
                                mTeacherReviewDone.callOnClick();
                            }

                            @Override
                            public void onNegativeClick(Object v) {

                            }
                        });
            }
        } else if (view.getId() == R.id.teacher_review_undo) {
            penHelper.undoTeacherReviewDrawedPenMark(userID, bookId, colorWithHash);
        } else if (view.getId() == R.id.teacher_review_clear_all) {

            if (mTeacherClearAll != null && SDKManager.getInstance().isReviewMode()) {
                mTeacherReviewGreen.setBackgroundDrawable(null);
                mTeacherReviewRed.setBackgroundDrawable(null);
                // Presses alternate on this flag. A press with the flag false only clears the
                // highlight and sets the flag. The next press highlights the button and asks for
                // confirmation. Both dialog answers remove the highlight again.
                if (mTeacherRviewClearAllClicked) {
                    mTeacherRviewClearAllClicked = false;
                    if (mTeacherClearAll != null && SDKManager.getInstance().isReviewMode()) {
                        mTeacherClearAll.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                        mTeacherClearAll.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                    }

                    DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_message), new OnDialogYesNoActionListner() {
                        @Override
                        public void onPostiveClick(Object v) {
                            penHelper.setEraserMode(true, userID, currentFoliId, bookId);
                            if (mTeacherClearAll != null && SDKManager.getInstance().isReviewMode()) {
                                if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    // On a tablet in landscape two pages can be shown. The first
                                    // page's pen data is cleared only if clearing its link data
                                    // returns true, and only while a review holder exists.
                                    if (mTeacherHolder != null && SDKManager.getInstance().getActiveLandscapePages() != null && SDKManager.getInstance().getActiveLandscapePages().size() > 0
                                            && clearAllReviewLinkData(SDKManager.getInstance().getActiveLandscapePages().get(0))) {
                                        clearAllReviewPenData(SDKManager.getInstance().getActiveLandscapePages().get(0));
                                    }
                                    if ((SDKManager.getInstance().getActiveLandscapePages() != null) && (SDKManager.getInstance().getActiveLandscapePages().size() > 1)) {
                                        // The second page is cleared 1000 ms later on this
                                        // thread's looper. The runnable reads the active page list
                                        // again when it runs rather than using the list seen here.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mTeacherHolder != null) {
                                                    if (clearAllReviewLinkData(SDKManager.getInstance().getActiveLandscapePages().get(1))) {
                                                        clearAllReviewPenData(SDKManager.getInstance().getActiveLandscapePages().get(1));
                                                    }
                                                }
                                            }
                                        }, 1000);

                                    }

                                } else {
                                    // Single-page path: pen data for the current folio is cleared
                                    // only when the link-data clear for that folio returns true.
                                    if (clearAllReviewLinkData(currentFoliId)) {
                                        clearAllReviewPenData(currentFoliId);
                                    }
                                }
                                mTeacherClearAll.setBackgroundColor(getResources().getColor(R.color.transparent));
                                mTeacherClearAll.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));

                            }
                        }

                        @Override
                        public void onNegativeClick(Object v) {
                            if (mTeacherClearAll != null && SDKManager.getInstance().isReviewMode()) {
                                mTeacherClearAll.setBackgroundColor(getResources().getColor(R.color.transparent));
                                mTeacherClearAll.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                            }

                        }
                    });
                } else {
                    mTeacherRviewClearAllClicked = true;

                    if (mTeacherClearAll != null) {

                        mTeacherClearAll.setBackgroundColor(getResources().getColor(R.color.transparent));
                        mTeacherClearAll.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                    }

                }

            } else {
                // Outside review mode this button clears fill-in and dropdown answers instead of
                // pen marks. In landscape on a tablet both the current and the previous folio are
                // checked. The prompt appears if either has data, and the no-data alert only when
                // neither does.
                if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    // accountType is matched case-sensitively here, while the review buttons use
                    // equalsIgnoreCase. A value that differs only in case is treated as an
                    // instructor there but not here.
                    if ((!DatabaseManager.getInstance(PlayerActivity.this).checkForFIBDropDownData(userID, bookId, currentFoliId, accountType.equals("INSTRUCTOR"))) && (!DatabaseManager.getInstance(PlayerActivity.this).checkForFIBDropDownData(userID, bookId, currentFoliIdPrev, accountType.equals("INSTRUCTOR")))) {

                        DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), this);
                    } else {
                        DialogUtils.showYesNoAlert(new View(PlayerActivity.this), PlayerActivity.this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_Data_message), new OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object v) {
                                clearAllFIDDropDown();
                            }

                            @Override
                            public void onNegativeClick(Object v) {

                            }
                        });
                    }
                } else {
                    if (DatabaseManager.getInstance(PlayerActivity.this).checkForFIBDropDownData(userID, bookId, currentFoliId, accountType.equals("INSTRUCTOR"))) {
                        DialogUtils.showYesNoAlert(new View(PlayerActivity.this), PlayerActivity.this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_Data_message), new OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object v) {
                                clearAllFIDDropDown();
                            }

                            @Override
                            public void onNegativeClick(Object v) {

                            }
                        });
                    } else {

                        DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), this);
                    }

                }
            }
        } else if (view.getId() == R.id.teacher_review_firstname) {
            // Same behaviour as the top-bar review button: online only, with instructors going to
            // the review and other accounts to the sync dialog.
            if (Utility.isOnline(PlayerActivity.this)) {
                if (accountType.equalsIgnoreCase("INSTRUCTOR")) {
                    openTeacherReview();
                } else {
                    openSyncDialog();
                }

                hideBottomBar();
            } else {
                showOkAlert(getResources().getString(R.string.no_internet_try_again));
            }
        } else if (view.getId() == R.id.action_pentool_clear_all) {

            // Phone or portrait: only currentFoliIdPrev is checked, and the clear dialog opens
            // only when the returned list is non-null and non-empty.
            if (isMobile || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                ArrayList<PentoolVO> localPentoolVOList = DatabaseManager.getInstance(PlayerActivity.this).clearAllPenMarkByPage(userID, currentFoliIdPrev, bookId);
                if (localPentoolVOList != null && localPentoolVOList.size() > 0) {
                    callPentoolClear();
                } else {
                    DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), this);

                }
            } else {
                // Both lists come from the same call with the same arguments. The clear runs only
                // when both are non-null and at least one is non-empty. Otherwise the no-data
                // alert is shown.
                ArrayList<PentoolVO> localPentoolVOList = DatabaseManager.getInstance(PlayerActivity.this).clearAllPenMarkByPage(userID, currentFoliIdPrev, bookId);
                ArrayList<PentoolVO> serverPentoolVOList = DatabaseManager.getInstance(PlayerActivity.this).clearAllPenMarkByPage(userID, currentFoliIdPrev, bookId);
                if ((localPentoolVOList != null && serverPentoolVOList != null) && (localPentoolVOList.size() > 0 || serverPentoolVOList.size() > 0)) {
                    callPentoolClear();
                } else {
                    DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, PlayerActivity.this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), this);

                }

            }
        }
        else if (view.getId() == R.id.text_annotation) {
            // Text annotation shows its panel, activates the renderer mode and starts the keyboard
            // height tracker. Unlike search, the tracker is started on every device.
            mTextAnnotationParent.setVisibility(View.VISIBLE);
            renderView.isTextAnnotationActive(true);
            enableTextAnnotation();
            textAnnotationKeyboardHeightProvider.start();
        }
        else if (view.getId() == R.id.action_annotation_done) {
            onTextAnnotationDoneClicked();
        }else if (view.getId() == R.id.read_aloud) {
            // With a null or empty markup list, this press does nothing.
            if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
                showAudioPlayDialoge();
            }
        } else if (view.getId() == R.id.read_previous) {
            // The previous button has no click action.
        } else if (view.getId() == R.id.read_pause) {
            // The label is flipped between the play and pause texts, and audioIsPause follows the
            // label rather than any player state. The player state is set to NAVIGATION either
            // way.
            if (mAudioManager != null) {
                mAudioManager.playAudio();
            }
            TextView btn = (TextView) view;
            if (btn.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                btn.setText(CustomPlayerUIConstants.READ_PAUSE);
                audioIsPause = false;
            } else {
                btn.setText(CustomPlayerUIConstants.READ_PLAY);
                audioIsPause = true;
            }
            SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);

        } else if (view.getId() == R.id.read_next) {
            // The next button has no click action.
        } else if (view.getId() == R.id.read_speed) {
            // A new read-aloud helper is built on each press, so popup settings are not carried
            // over from an earlier one.
            FragmentManager fragmentManager = getSupportFragmentManager();
            readAloudHelper = new ReadAloudHelper(PlayerActivity.this,themeUserSettingVo);
            readAloudHelper.openSizePopupSeparatorLineVisibility(View.GONE);
            readAloudHelper.openSizePopupImagePenSizeVisibility(View.GONE);
            readAloudHelper.openSizePopupSeekbarDrawable(getResources().getDrawable(
                    R.drawable.progress_seek));
            readAloudHelper.openSizePopup(view, fragmentManager, this);

            readAloudHelper.setOpenSizePopupBackgroundColor(readerThemeSettingVo.getReader().getDayMode()
                    .getPentool().getThickness().getPopupBorder());
            readAloudHelper.getSizePopup()
                    .getSeekbar()
                    .setThumb(
                            getSeekBarGradient(getResources()
                                    .getColor(R.color.kitaboo_main_color)));


        } else if (view.getId() == R.id.read_close) {
            closeReadAloud();

        } else if (view.getId() == R.id.action_page_zoom) {
            // mZoomText is a percentage kept between 100 and 500 in steps of 100, and each press
            // moves the renderer by one step. Zoom-in is allowed only from 100 to 400, so 400
            // becomes 500 and a press at 500 does nothing. Widening either bound here without
            // matching the zoom-out check lets the label leave that range.
            if (mZoomText >= 100 && mZoomText <= 400) {
                renderView.zoomLevel(ZOOM_INC, 1);
                mZoomText += 100;
                mZoomPercentageText.setText(mZoomText + "%");
            }
        } else if (view.getId() == R.id.action_page_zoom_out) {
            // The lower bound is strict, so 200 becomes 100 and a press at 100 does nothing. The
            // label is rewritten only when the renderer was asked to zoom, which keeps the two in
            // step.
            if (mZoomText > 100 && mZoomText <= 500) {
                renderView.zoomLevel(ZOOM_DEC, 1);
                mZoomText -= 100;
                mZoomPercentageText.setText(mZoomText + "%");
            }
        } else if (view.getId() == R.id.action_page_mode) {
            mPageModeIcon.setTypeface(customTypeFace);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Page mode only changes in landscape. Mode 0 or 2 becomes 1 with the double-page
                // icon, and mode 1 becomes 2 with the single-page icon. In portrait only the
                // typeface is applied.
                if (SDKManager.getInstance().getPageMode() == 0) {

                    mPageModeIcon.setText(CustomPlayerUIConstants.ACTIONBAR_DOUBLE_PAGE_ICON);
                    SDKManager.getInstance().setPageMode(1);
                    renderView.pageMode(1);
                }
                else if (SDKManager.getInstance().getPageMode() == 2) {

                    mPageModeIcon.setText(CustomPlayerUIConstants.ACTIONBAR_DOUBLE_PAGE_ICON);
                    SDKManager.getInstance().setPageMode(1);
                    renderView.pageMode(1);
                } else {
                    mPageModeIcon.setText(CustomPlayerUIConstants.ACTIONBAR_SNGLE_PAGE_ICON);
                    SDKManager.getInstance().setPageMode(2);
                    renderView.pageMode(2);

                }

            }
        } else {
            // Any view id not matched above only brings the action bar back.
            showActionBar();
        }
    }


}
