package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTabThumbnailFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomUGCSharingSettingsScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.UGCDataAcceptRejectView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements View.OnClickListener,
        OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick,
        OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
        IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
        ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController, ISliderChangeListner, ServiceCompletedListener {


    private LinkAudioView mAudioManager;
    private String accountType;
    private long userID;
    private long bookId;

    HighlightActionView actionView;


    private CustomTocView toc;

    private EBookType mReaderType;
    boolean isMobile;
    private Renderer renderView;
    private UGCDataAcceptRejectView mTabAcceptRejectView;
    private UGCDataAcceptRejectView mMobileAcceptRejectView;
    private ServiceHandler mServicehandler;
    private ThemeUserSettingVo themeUserSettingVo;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private ArrayList<ThumbnailVO> gotopagecollection;


    private TOCBottomDialogFrag mBottomBookmarkFragment;


    ArrayList<HighlightVO> mUGClist;
    private CustomUGCSharingSettingsScreen _ugcSharingSettingScreen;
    private ArrayList<IClass> arrayListforSharingSetting;
    private DialogFragment mDialog;


    @Override
    public void onAcceptRejectViewClicked(boolean isAccepetd, HighlightVO sharedHighlightVo,
                                          ArrayList<HighlightVO> collaboratedHighlightVoArrayList) {

        // The list is stored before the network check, so it is replaced even when the request is
        // not sent.
        mUGClist = collaboratedHighlightVoArrayList;

        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
            // The accept flag is sent as 1 for accept and 0 for reject.
            mServicehandler.SendAcceptCollaborationDataRequest(sharedHighlightVo,
                    isAccepetd ? 1 : 0, KitabooSDKModel.getInstance().getUserToken(),
                    PlayerActivity.this);

            // Reflowable books report the last CFI in mCFIDArrayList as the note location. Fixed
            // books, or an empty or null CFI list, report the folio ID instead.
            if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(
                        EventName.NOTE_RECEIVED.toString(),
                        "" + sharedHighlightVo.getLocalID(),
                        "" + mCFIDArrayList.get(mCFIDArrayList.size() - 1), ""
                );
            } else {
                AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(
                        EventName.NOTE_RECEIVED.toString(),
                        "" + sharedHighlightVo.getLocalID(),
                        "" + sharedHighlightVo.getFolioID(), ""
                );
            }

        } else {
            DialogUtils.displayToast(PlayerActivity.this,
                    getResources().getString(R.string.network_not_available_msg),
                    Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Phone variant: the accept/reject view is built with the mobile flag true and placed inside
     * the fragment. The tablet overload below passes false.
     */
    private void openUGCAcceptRejectView(CustomMyDataFragment customtabfragment, ArrayList<HighlightVO> UGCSHAREDList) {

        mMobileAcceptRejectView = new UGCDataAcceptRejectView(customtabfragment.getContext(), customtabfragment, themeUserSettingVo, true, UGCSHAREDList);
        mMobileAcceptRejectView.setListener(this);
        customtabfragment.buildViewForSharingSetting(mMobileAcceptRejectView);

    }

    private void openUGCAcceptRejectView(CustomMyDataTabDialogFragment customDialogTabFrag, ArrayList<HighlightVO> UGCSHAREDList) {

        mTabAcceptRejectView = new UGCDataAcceptRejectView(customDialogTabFrag.getContext(), customDialogTabFrag, themeUserSettingVo, false, UGCSHAREDList);
        mTabAcceptRejectView.setListener(this);
        customDialogTabFrag.buildViewForSharingSetting(mTabAcceptRejectView);
    }

    @Override
    protected void onStop() {
        Log.d("PlayerActivity", "onStop called");
        super.onStop();
        // Link audio is paused when the activity stops, after the framework's own onStop.
        if (mAudioManager != null)
            mAudioManager.pauseAudio();
    }




    /**
     * Phone variant: the sharing screen is placed inside the fragment, while the tablet overload
     * shows it in its own sized dialog.
     */
    private void openSharingSettingScreen(CustomMyDataFragment customtabfragment) {
        _ugcSharingSettingScreen = new CustomUGCSharingSettingsScreen(customtabfragment.getContext(), customtabfragment, readerThemeSettingVo, true);

        _ugcSharingSettingScreen.setData(arrayListforSharingSetting, userID, accountType);
        _ugcSharingSettingScreen.setShreSettingListener(this);
        customtabfragment.buildViewForSharingSetting(_ugcSharingSettingScreen);
    }

    private void openSharingSettingScreen(CustomMyDataTabDialogFragment customfragmentDialogView) {
        // The dialog is built first because the tablet sharing screen is given it in its
        // constructor.
        ugcShareSettingDialog = new Dialog(PlayerActivity.this);
        _ugcSharingSettingScreen = new CustomUGCSharingSettingsScreen(customfragmentDialogView.getContext(),
                customfragmentDialogView, readerThemeSettingVo, false, ugcShareSettingDialog);
        _ugcSharingSettingScreen.setData(arrayListforSharingSetting, userID, accountType);
        _ugcSharingSettingScreen.setShreSettingListener(this);
        // Android requires window features to be requested before setContentView.
        ugcShareSettingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ugcShareSettingDialog.setContentView(_ugcSharingSettingScreen);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes keeps the dialog's other window settings; only size and
        // gravity are changed below.
        lp.copyFrom(ugcShareSettingDialog.getWindow().getAttributes());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Configuration config = getResources().getConfiguration();

        if (isMobile) {

            // The margin is subtracted twice, in raw pixels. A 1080x2340 screen gives a 920x1660
            // dialog (width - 160, height - 680). Phones use this size in either orientation.
            int widthDialogue = displayMetrics.widthPixels - (1 * 80);
            int heightDialogue = displayMetrics.heightPixels - (1 * 340);
            lp.width = widthDialogue - (1 * 80);
            lp.height = heightDialogue - (1 * 340);

        } else {
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                // Landscape tablet: width - 740 and height - 160, so 2560x1600 gives 1820x1440.
                int widthDialogue = displayMetrics.widthPixels - (370 * 1);
                int heightDialogue = displayMetrics.heightPixels - (80 * 1);
                lp.width = widthDialogue - (370 * 1);
                lp.height = heightDialogue - (80 * 1);

            } else {

                int widthDialogue = displayMetrics.widthPixels - (1 * 80);
                int heightDialogue = displayMetrics.heightPixels - (1 * 340);
                lp.width = widthDialogue - (1 * 80);
                lp.height = heightDialogue - (1 * 340);

            }
        }

        lp.gravity = Gravity.CENTER;
        ugcShareSettingDialog.getWindow().setAttributes(lp);
        ugcShareSettingDialog.show();
    }

    private Dialog ugcShareSettingDialog;


    private CustomTabThumbnailFragment tabThumbnailFragment;

    private FragmentManager fragmentManager;
    private boolean isThumbnailVisible;

    private void hideThumbanilPanel() {
        if (tabThumbnailFragment != null) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
            }
            isThumbnailVisible = false;
        }
    }


    /**
     * Pops only the top back-stack entry, synchronously. The visibility flag is cleared even when
     * the stack is empty, and nothing happens while tabThumbnailFragment is null.
     */
    private void hideFragment() {
        if (tabThumbnailFragment != null) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
            }
            isThumbnailVisible = false;
        }
    }


    @Override
    public void onTocitemClick(String folioId, String location, String anchore, boolean isExternalLink, int displayNumber) {
        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setClickedFromTOCItem(true);
        // Fixed-layout books navigate by folio ID and display number; other types use location and
        // anchor with page index 0.
        if (mReaderType == EBookType.FIXEDKITABOO) {
            navigatePageByFolioId(folioId, displayNumber);
        } else {
            renderView.navigatePage(0, location, anchore, isExternalLink, false);
        }

        // The TOC dialog and its view are dropped after dismissal, while the bookmark bottom sheet
        // is only dismissed and kept.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            toc = null;
        }
        if (mBottomBookmarkFragment != null) {
            mBottomBookmarkFragment.dismiss();
        }
        // Audio is resumed after navigation here and in every other navigation callback.
        playAudioAfterNavigation();
    }


    @Override
    public void ThumbnailpageNavigation(long Pageid) {
        // Phones and non-portrait tablets navigate through navigatePageByFolioId with an empty
        // folio ID and the page ID as display number. Portrait tablets pass the page ID straight
        // to the renderer.
        if (isMobile || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
            navigatePageByFolioId("", (int) Pageid);
            hideFragment();
        } else {
            SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
            renderView.navigatePage((int) Pageid, "", "", false, false);
            hideFragment();
        }
        // The thumbnail dialog is closed on every path, after the fragment is popped.
        hideDialog();
        playAudioAfterNavigation();
    }


    @Override
    public void onGotoClick(String folioId) {
        // -1 means the typed folio ID was not found; every branch then shows a page-not-found
        // toast.
        int pageID = getCurrPageIDByDisplayNum(folioId);
        if (isMobile) {
            if (pageID > -1) {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                renderView.navigatePage(pageID, "", "", true, false);
            } else {
                Toast.makeText(PlayerActivity.this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
            }
        } else if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (pageID > -1) {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                renderView.navigatePage(pageID, "", "", true, false);
            } else {
                Toast.makeText(PlayerActivity.this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (pageID > -1) {
                if (pageID <= 1) {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    renderView.navigatePage(0, "", "", true, false);

                } else {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    // Integer division runs before Math.round, so pageID 7 gives 3 + 1 = 4 and
                    // pageID 6 gives 3 + 1 = 4; pageID 0 and 1 never reach here and go to page 0
                    // instead.
                    renderView.navigatePage((int) Math.round(pageID / 2) + 1, "", "", true, false);

                }
            } else {
                Toast.makeText(PlayerActivity.this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
            }
        }
        playAudioAfterNavigation();
    }

    @Override
    public void NavigatePreviousPage() {
        navigatepreviouspage();
        playAudioAfterNavigation();
    }

    private void navigatepreviouspage() {
        // History moves clear the record flag, while TOC, thumbnail and go-to moves set it, so a
        // move made through the history buttons is marked as not to be recorded.
        SDKManager.getInstance().setHistoryNavigationRecordRequired(false);

        int previousHistoryPage = SDKManager.getInstance().getPreviousHistoryPage();
        if (isMobile) {
            renderView.navigatePage(previousHistoryPage, "", "", true, true);
        } else if (previousHistoryPage != -1) {
            renderView.navigatePage(calculatePagewithIdexvalue(previousHistoryPage), "", "", true, true);
        } else {
            hideFragment();
        }
    }


    @Override
    public void NavigateNextPage() {
        navigatenextpage();
        playAudioAfterNavigation();
    }

    private void navigatenextpage() {
        SDKManager.getInstance().setHistoryNavigationRecordRequired(false);
        int nextHistoryPage = SDKManager.getInstance().getNextHistoryPage();

        if (isMobile) {
            renderView.navigatePage(nextHistoryPage, "", "", true, true);
        } else if (nextHistoryPage != -1) {
            renderView.navigatePage(calculatePagewithIdexvalue(nextHistoryPage), "", "", true, true);
        } else {
            hideFragment();
        }

    }


    @Override
    public void onPageHistoryButtonsCreated(Button buttonPreviousPage, Button buttonNextPage) {
        // Both buttons are first reset to enabled and opaque, so a state greyed out on an earlier
        // call does not carry over.
        buttonPreviousPage.setEnabled(true);
        buttonNextPage.setEnabled(true);
        buttonPreviousPage.setAlpha(1);
        buttonNextPage.setAlpha(1);

        // An empty history stack greys out and disables both buttons.
        if (SDKManager.getInstance().getHistoryStack().size() < 1) {

            buttonPreviousPage.setAlpha(.5f);
            buttonNextPage.setAlpha(.5f);
            buttonPreviousPage.setEnabled(false);
            buttonNextPage.setEnabled(false);

        } else {
            if (SDKManager.getInstance().getHistoryStack().size() > 0) {
                // Position 0 is treated as the newest entry, so Next is greyed there. With a stack
                // of 3, position 0 disables Next and position 2 disables Previous.
                if (SDKManager.getInstance().getHistoryStackPosition() <= 0) {
                    buttonNextPage.setAlpha(.5f);
                    buttonNextPage.setEnabled(false);
                }
            }
            if (SDKManager.getInstance().getHistoryStackPosition() + 1 == SDKManager.getInstance().getHistoryStack().size()) {
                buttonPreviousPage.setAlpha(.5f);
                buttonPreviousPage.setEnabled(false);
            }
        }
    }


    /**
     * Returns the page ID of the first entry whose folio ID matches case-insensitively, or -1 when
     * nothing matches or the collection is null. mFolioId must not be null, and entries with a
     * null folio ID never match.
     */
    private int getCurrPageIDByDisplayNum(String mFolioId) {
        if (gotopagecollection != null) {
            for (int i = 0; i < gotopagecollection.size(); i++) {
                ThumbnailVO page = gotopagecollection.get(i);
                String pageName = page.getFolioID();
                if (mFolioId.equalsIgnoreCase(pageName)) {
                    if (pageName != null && !pageName.isEmpty()) {
                        if (mFolioId.equalsIgnoreCase(pageName))
                            return page.getPageID();
                    }
                }
            }
        }
        return -1;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 3 is the YouTube standalone player. A user-recoverable failure shows the
        // library's error dialog; any other failure shows the result as a toast.
        if (requestCode == 3 && resultCode != RESULT_OK) {
            YouTubeInitializationResult mYouTubeInitializationResult = YouTubeStandalonePlayer.getReturnedInitializationResult(data);

            if (mYouTubeInitializationResult.isUserRecoverableError()) {
                mYouTubeInitializationResult.getErrorDialog(this, 0).show();
            } else {
                Toast.makeText(PlayerActivity.this, mYouTubeInitializationResult.toString(), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 2018) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
                if (result != null) {
                    if (result.equalsIgnoreCase("Previous") || result.equalsIgnoreCase("Next")) { //If previous button or next button is pressed.
                        if (result.equalsIgnoreCase("Previous")) {
                            navigatepreviouspage();
                        } else {
                            navigatenextpage();
                        }
                    }
                } else {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    //Navigate the page
                    int selectedPageID = data.getIntExtra("thumnbnailpagenavigationresult", 0);
                    renderView.navigatePage(selectedPageID, "", "", true, false);
                }
            }
        } else if (requestCode == 1003) {
            if (mBottomBookmarkFragment != null)
                mBottomBookmarkFragment.dismiss();
            if (actionView != null)
                actionView.dismiss();
        }

    }


    private int calculatePagewithIdexvalue(int pageindex) {
        int pageID = pageindex;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (pageindex == 0) {
                pageID = 0;
            } else if (pageindex == 1) {
                pageID = 1;
            } else if (pageindex >= 2) {
                // Landscape index halving, rounded half up: index 2 gives 1, 3 gives 2 (1.5 rounds
                // up), 5 gives 3. Indexes 0 and 1 map to themselves, and portrait returns the
                // index unchanged.
                pageID = (int) Math.round(pageindex / 2.0);
            }
        }
        return pageID;
    }

    private int mPenSelectedColor;
    private int mPenSelectedSize;



    @Override
    public void onColorSelected(int selectedBackground) {
        mPenSelectedColor = selectedBackground;
        // The mask drops the alpha byte and %06X pads to six upper-case hex digits, so 0xFF00FF00
        // becomes "00FF00", which reaches the renderer as "#00FF00".
        String colorCode = String.format("%06X", (0xFFFFFF & selectedBackground));
        if (!String.valueOf(colorCode).contains("#")) {
            renderView.setPenColor("#" + colorCode);
        } else {
            renderView.setPenColor(String.valueOf(colorCode));
        }
        // The indicator is chosen by the current pen size, so a colour change repaints the
        // indicator of the active size.
        mColorPopupButton.getColorIndicator(mPenSelectedSize).setBackgroundColor(mPenSelectedColor);
    }


    private boolean isPentoolColorStateCliced;

    @Override
    public void onDismiss() {
        // Restores the idle look only when the flag is set, and clears it so a second dismiss does
        // nothing. The colour always comes from the day-mode toolbar theme.
        if (isPentoolColorStateCliced) {
            isPentoolColorStateCliced = false;
            mColorPopupButton.getParnet().setBackgroundColor(getResources().getColor(R.color.transparent));
            mColorPopupButton.getColorPopupText().setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));

        }
    }

    @Override
    public void OnSizeChanged(int customCompoundSize) {

        Log.d("pen size changed : ", "" + customCompoundSize);
        renderView.setPenSize(customCompoundSize);
        // The size is stored after the renderer is updated, and the colour indicator for the new
        // size is repainted with the current pen colour.
        mPenSelectedSize = customCompoundSize;
        if (mColorPopupButton != null) {
            mColorPopupButton.getColorIndicator(customCompoundSize).setBackgroundColor(mPenSelectedColor);
        }
    }

    KitabooActionItemView mPentoolSize;

    private boolean isPentoolSizeCliced;

    @Override
    public void onSizeDismiss() {
        // Same restore rule as onDismiss, for the pen size button.
        if (isPentoolSizeCliced) {
            isPentoolSizeCliced = false;
            mPentoolSize.setBackgroundColor(getResources().getColor(R.color.transparent));
            mPentoolSize.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
        }
    }



    /**
     * Loads the markers for this user, book and folio into the SDKManager cache. A null result
     * leaves any cached markers for the folio unchanged.
     */
    private void getPenFromDB(String folioId) {
        DatabaseManager mDBManager = DatabaseManager.getInstance(PlayerActivity.this);
        ArrayList<PentoolVO> arrPentoolVO = mDBManager.getAllPenMarkersByPage(userID, folioId, bookId);

        if (arrPentoolVO != null) {
            SDKManager.getInstance().setAllPenMarkerVO(folioId, arrPentoolVO);
        }
    }

    private CustomCompoundView mColorPopupButton;

    private ArrayList<String> mCFIDArrayList;

}
