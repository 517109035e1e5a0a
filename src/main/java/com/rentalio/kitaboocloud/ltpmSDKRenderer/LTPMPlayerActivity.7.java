package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.iconify.DrawableFromView;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBottomSettingPanel;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerDialogDash;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomLTPMTOBView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomStickyNoteShareScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseViewEpub;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTORView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.FontSettingTab;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.ReaderSettingTab;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFragment;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.renderer.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Reader screen for LTPM books. It adds highlight storage, ad timing, settings and TOC/bookmark
 * tabs, MPO audio bar handling and back-key layering on top of PlayerActivity.
 */
public class LTPMPlayerActivity extends PlayerActivity implements MPOLayoutSizeChangeCallback, AddSenseCallBack {

    private LinkAudioView mAudioManager;
    private boolean isMPOPlaying;
    private HighlightVO highlightVo;
    boolean isMobile;
    private boolean mIsSearchOpen;
    private ArrayList<UserChapterVO> mTorData;
    private CustomTocView toc;
    private PentoolHelper penHelper;
    HighlightActionView actionView;
    private ShowAdSenseThread showAdSencethread;
    private String WAIT_TIME;
    private FrameLayout mainview;
    private boolean isActionBarVisible;
    private boolean isBottombarVisible;
    private boolean isThumbnailVisible;
    private CustomKitabooActionbar topActionbar;
    private EBookType mReaderType;
    private CustomBottomSettingPanel bottomSettingPanel;
    private Renderer renderView;
    private IPage[] mLastPage;
    private IPage mCurrentPageData;
    private DialogFragment mDialog;
    private CustomKitabooActionbar bottomActionbar;
    private FrameLayout mMPOLayout;
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
    private ArrayList<BookMarkVO> mListOfCurrentBookmark;
    private Intent htmlIntent;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private long userID;
    private long bookId;
    private boolean isPentoolBarOpen;
    private Dialog ugcShareSettingDialog;
    private PopupWindow mPopupWindow;
    private TOCBottomDialogFragment mBottomBookmarkFragment;
    private TextView mTabSearchCancelButton;
    private PopupWindow mSignOutShowPopup;
    private String currentFoliId;
    private CustomStickyNoteShareScreen _stickyNoteShareDialog;
    private CustomColorPickerDialogDash colorcalendar;
    private String mClassId;
    private ArrayList<TableOfContentVO> mTocdata;
    private CustomNoteView mStickyNotePopup;
    private boolean isMPOAudioPlaying;
    private boolean mIsElasticSearch;
    /**
     * Stores a highlight. A local ID of -1 means it has no row yet, so it is inserted. Otherwise
     * the row is updated and marked unsynced.
     */
    private void saveHighlight(HighlightVO highlightVO) {
        // The shared flag follows the share list: an empty list means not shared, any entry means
        // shared. A null list leaves the flag unchanged.
        if (highlightVO != null && highlightVO.getUserShareColl() != null) {
            if (highlightVO.getUserShareColl().size() == 0) {
                highlightVO.setNoteShared(false);
            } else {
                highlightVO.setNoteShared(true);
            }
        }
        if (highlightVO != null && highlightVO.getLocalID() == -1) {
            long localID = DatabaseManager.getInstance(this).insertHighlight(highlightVO, bookId, userID);
            // The database returns a long ID, but the highlight keeps an int, so the value is
            // narrowed.
            highlightVO.setLocalID((int) localID);
        } else {
            highlightVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
            highlightVO.setSyncStatus(false);
            // A positive UGCID means the highlight already has a server copy, so the update is
            // recorded as mode "M" for the next sync.
            if (highlightVO.getUGCID() > 0) {
                highlightVO.setMode("M");
            }
            if (!highlightVO.getNoteData().isEmpty()) {
            }
            if (highlightVO.getMode().equalsIgnoreCase("M")) {
                HighlightVO oldHighligh =
                        DatabaseManager.getInstance(this).getHighlightByUGCID(highlightVO.getUGCID());
                // When a note is added to a highlight that had none, the analytics log the old
                // plain highlight as deleted, using the important or normal event, and then log
                // the new one.
                if (oldHighligh != null && oldHighligh.getNoteData().isEmpty() &&
                        !highlightVO.getNoteData().isEmpty()) {
                    if (oldHighligh.isImportant()) {
                        saveAnalytics(oldHighligh, EventName.IMP_HIGLIGHT_DELETED.toString());
                    } else {
                        saveAnalytics(oldHighligh, EventName.NORMAL_HIGHLIGHT_DELETED.toString());
                    }
                    saveAnalytics(highlightVO, "");

                }
            }
            DatabaseManager.getInstance(this).updateHighlight(highlightVO, userID);
        }
        // Mode "N" highlights are logged here, after the insert or update has finished.
        if (highlightVO.getMode().equalsIgnoreCase("N"))
            saveAnalytics(highlightVO, "");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);

        if (penHelper != null) {
            penHelper.setEraserMode(false, userID, currentFoliId, bookId);
        }

        // Fling is re-enabled and open popups are dismissed because their positions were computed
        // for the old screen size.
        SDKManager.getInstance().setSetFlingEnabled(true);
        if (DialogUtils.getCustomDialog() != null) {
            DialogUtils.getCustomDialog().dismiss();
        }
        setNoteDilogParams();
        if (actionView != null) {
            actionView.dismiss();
        }
        changeWidthOfSeekBarOnConfigurationChanged();
        if (bottomActionbar != null) {
            bottomActionbar.removeAllActionBarItem();
        }
        // The top bar is rebuilt only when search is closed; while search is open its items are
        // left unchanged.
        if (!mIsSearchOpen) {
            if (topActionbar != null) {
                topActionbar.removeAllActionBarItem();
            }

            setTopActionbarItem();
        }

        // The bottom bar shows either the pen tool items or the normal items, depending on which
        // mode was active before rotation.
        if (isPentoolBarOpen) {
            addPentBarItem();
        } else {
            if (bottomActionbar != null) {
                bottomActionbar.removeAllActionBarItem();
            }
            setUpBottomBar();
        }

        if (isActionBarVisible && !renderView.isPenActive()) {
            showBottomBar();
        }

        /*Setting the mpo bar on config change*/
        if (isMPOAudioPlaying) {
            showMpoBar();
            // The MPO bar is one and a half times the bottom bar height in both orientations. For
            // example, a 96 px bar gives 96 + 48 = 144 px.
            FrameLayout.LayoutParams relativeParam = (FrameLayout.LayoutParams) mMPOLayout.getLayoutParams();

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                relativeParam.height = bottomActionbar.getHeight() + bottomActionbar.getHeight() / 2;
            } else {
                relativeParam.height = bottomActionbar.getHeight() + bottomActionbar.getHeight() / 2;
            }

            relativeParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            relativeParam.gravity = Gravity.BOTTOM;
        }

        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }

        if (colorcalendar != null) {
            colorcalendar.dismiss();
        }
        if (penHelper != null) {
            penHelper.dissmissPenSizePopup();
        }

        if(mSignOutShowPopup!=null){
            mSignOutShowPopup.dismiss();
        }
        if(ugcShareSettingDialog!=null){
            ugcShareSettingDialog.dismiss();
        }

        if (bottomSettingPanel != null && bottomSettingPanel.getDialog() != null && bottomSettingPanel.getDialog().isShowing()) {
            bottomSettingPanel.dismiss();
        }


        // Text annotation mode is re-entered after the bars are rebuilt, so it stays on across
        // rotation.
        if (renderView.isAnnotationActive()) {
            enableTextAnnotation();
        }
    }


    @Override

    protected void onResume() {
        Log.d("LTPMPlayerActivity", "onResume called");
        // Any running ad thread is stopped before a new one starts, so only one timer runs. The
        // interval comes from "time_interval" in "myPrefs" and is parsed as a long.
        if (SDKManager.getInstance().isAddCountStart()) {

            if (showAdSencethread != null) {
                showAdSencethread.stopThread();
            }
            WAIT_TIME = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this,
                    "myPrefs",
                    "time_interval",
                    "");
            showAdSencethread =
                    new ShowAdSenseThread(this, Long.parseLong(WAIT_TIME));
            showAdSencethread.start();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d("LTPMPlayerActivity", "onPause called");

        // Page tracking is saved before the track is read, so the current page is included. An
        // empty track is not written.
        if (mLastPage != null) {
            savePageTrackingData(mLastPage);
            String trackedData = AnalyticsManager.getInstance(this).getTrack();
            if (!trackedData.isEmpty())
                DatabaseManager.getInstance(this).saveAnalyticsData(SDKManager.getInstance()
                                .getGetLocalBookData().getBookID(), userID,
                        trackedData);
        }

        if (mAudioManager != null) {
            mAudioManager.pauseAudio();
        }
        if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, this)) {
            FloatingHTMLViewService.minFloatingHTMLPopUP();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The ad timer is stopped on every back press, even when the press only closes a panel.
        if (showAdSencethread != null) {
            showAdSencethread.stopThread();
        }
        // Leaving elastic search clears its highlights and returns the player to navigation mode.
        if (mIsElasticSearch && GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.SEARCH) {

            renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        }
        if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
            com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this,
                    "fontPrefs",
                    "font_size",
                    "xSmallFont");
        }
        // Closing an open sticky note popup with the back key discards its unsaved note text.
        if (highlightVo != null) {
            if (mStickyNotePopup != null && mStickyNotePopup.isShowing()) {
                if (_stickyNoteShareDialog != null && _stickyNoteShareDialog.isShown()) {
                    _stickyNoteShareDialog.cancelClicked();
                }
                highlightVo.setNoteData("");
            }
        }

        // Each back press closes one layer, in this order: search, pen tool, sticky note layout.
        // Only when none is open does the screen exit.
        if (mIsSearchOpen) {
            mTabSearchCancelButton.callOnClick();
        } else if (isPentoolBarOpen) {
            isPentoolBarOpen = false;
            onPentoolClosed();
        } else if (findViewById(R.id.stickynotelayout).isShown()) {
            findViewById(R.id.stickynotelayout).setVisibility(View.GONE);
        } else {

            if (isMPOPlaying) {
                onMPOClose();

            }
            Log.d("LTPMPlayerActivity", "onBackPressed called");
            if (mLastPage != null) {
                savePageTrackingData(mLastPage);
            }
            // mLastPage is cleared after saving, so onPause does not record the same page again.
            mLastPage = null;

            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
                toc = null;
            }
            if (mBottomBookmarkFragment != null) {
                mBottomBookmarkFragment.dismiss();
            }
            if (mAudioManager != null) {
                mAudioManager.close();
                mAudioManager = null;
            }

            if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, this)) {
                if (htmlIntent != null) {
                    stopService(htmlIntent);
                }
            }

            // The raw track is stored in the database. The result intent carries the version
            // converted by KitabooAnalytics.
            String trackedData = AnalyticsManager.getInstance(this).getTrack();
            DatabaseManager.getInstance(this).saveAnalyticsData(bookId, userID, trackedData);
            KitabooAnalytics mKbAnalytics = new KitabooAnalytics();
            trackedData = mKbAnalytics.getKitabooAnalytics(trackedData, mClassId,
                    currentFoliId, this);

            //Create Image of current page.
            DrawableFromView dfv = new DrawableFromView
                    (mainview, com.rentalio.kitaboo.constants.utils.Utils.getAppDataFolder(this) +
                            bookId + File.separator,
                            "lastvisited_page.png");
            Intent intent = new Intent();
            intent.putExtra("Trackingdata", trackedData);
            intent.putExtra("bookID", bookId);

            // The caller receives the tracking data and the book ID with RESULT_OK.
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
            isThumbnailVisible = false;

        }
    }

    @Override
    public void deleteHighlight(HighlightVO highlightVO) {
        // A highlight with a positive UGCID exists on the server, so it is kept as mode "D" and
        // unsynced, and the deletion can be synced. A local-only highlight is removed outright.
        if (highlightVO.getUGCID() > 0) {
            highlightVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
            highlightVO.setSyncStatus(false);
            highlightVO.setMode("D");
            DatabaseManager.getInstance(this).updateHighlight(highlightVO, userID);
        } else {
            DatabaseManager.getInstance(this).deleteUGCData(highlightVO);
        }
        // Highlights for the folio are reloaded so the page stops showing the deleted one.
        getHighlightFromDB(highlightVO.getFolioID());
    }

    @Override
    public void onDialogBackpressed() {
        hideDialog();
    }

    @Override
    public void onSearchItemClick(String query, SearchItemVO item, Boolean isGlobalSearch, Boolean isCaseSensitive, Boolean isWholeWord) {
        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
        hideDialog();
        renderView.highlightSearchText(query, item, isGlobalSearch, isCaseSensitive, false);
        replaceCustomBarwithActionBar();
    }

    @Override
    public void onClearSearchText() {
        renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
    }

    @Override
    public void onNightmodePressed(Boolean isNightmode) {
        renderView.onSettingPanelNightSwitchClicked(isNightmode, readerThemeSettingVo.getReader().getDayMode().getFontSettings().getOther().getMode().getNight().getTabBg());
    }

    @Override
    public void onSepiaModeClicked(boolean isNightmd) {
        renderView.onSettingPanelSepiaModeClicked(isNightmd, readerThemeSettingVo.getReader().getDayMode().getFontSettings().getOther().getMode().getSepia().getTabBg());
    }

    @Override
    public void setPageTextAlignment(String textAlignment) {

        renderView.setPageTextAlignment(textAlignment);
    }

    @Override
    public void setFontFamily(String fontFamily) {
        renderView.setFontFamily(fontFamily);

    }

    @Override
    public void setPageScrollMode(Boolean isVerticalScroll) {
        renderView.onSettingPanelScrollSwitchClicked(isVerticalScroll);
    }

    @Override
    public void fontSeekBarSize(int fontSize) {
        renderView.onSettingPanelSeekBarClicked(fontSize);
    }

    @Override
    public void onSettingPanelPopup(PopupWindow mPopupWindow) {
        this.mPopupWindow=mPopupWindow;
    }

    @Override
    public View returnSettingPanelView(String tabName, IEpubSettingPanelListner iEpubSettingPanelListner) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Any tab name other than the font setting tab gets the reader setting tab.
        if (tabName.equals(getResources().getString(R.string.font_setting))) {
            return new FontSettingTab(this, this, readerThemeSettingVo, isMobile);
        } else {
            return new ReaderSettingTab(this, this, readerThemeSettingVo, isMobile);
        }
    }

    @Override
    public View returnTabView(String tabName, CustomTOCEnterpriseView.TocItemClickListener itemClick) {
        if (tabName.equals(getResources().getString(R.string.bottombar_toc))) {
            // Fixed-layout books use the enterprise TOC view; all other reader types use the EPUB
            // variant.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                return new CustomTOCEnterpriseView(this, mTocdata, itemClick, Utility.isDeviceTypeMobile(this), readerThemeSettingVo, mCurrentPageData);
            } else {
                return new CustomTOCEnterpriseViewEpub(this, mTocdata, itemClick, Utility.isDeviceTypeMobile(this), readerThemeSettingVo,mCurrentPageData,"");
            }
        } else if (tabName.equals(getResources().getString(R.string.ugc_tab_bookmark))) {
            ArrayList<UserChapterVO> bookmarkAll = DatabaseManager.getInstance(this).getAllBookMark(userID, bookId);
            // Each bookmark gets a page ID resolved from its folio display number. Each chapter's
            // bookmarks are then sorted by that ID in ascending order, so they appear in page
            // order.
            for (int userchpVo = 0; userchpVo < bookmarkAll.size(); userchpVo++) {
                for (int i = 0; i < bookmarkAll.get(userchpVo).getBookMarkList().size(); i++) {
                    int pageID = getCurrPageIDByDisplayNum(bookmarkAll.get(userchpVo).
                            getBookMarkList().get(i).getFolioID());
                    bookmarkAll.get(userchpVo).getBookMarkList().get(i).setBookmarkPageID(pageID);

                }
                synchronized (LTPMPlayerActivity.this) {
                    Collections.sort(bookmarkAll.get(userchpVo).getBookMarkList(), new Comparator<BookMarkVO>() {
                        @Override
                        public int compare(BookMarkVO bookMarkVO, BookMarkVO t1) {
                            return Integer.compare(bookMarkVO.getBookmarkPageID(), t1.getBookmarkPageID());

                        }
                    });
                }
            }


            // The current-page bookmark list is recreated before getListOfCurrentBookMarkData
            // fills it, so entries from an earlier call are not carried over.
            mListOfCurrentBookmark = new ArrayList<>();
            getListOfCurrentBookMarkData();
            return new CustomLTPMTOBView(this, bookmarkAll, mReaderType, itemClick, this, Utility.isDeviceTypeMobile(this), readerThemeSettingVo, mListOfCurrentBookmark,mCurrentPageData);
        } else if (tabName.equals(getResources().getString(R.string.toc_tab_resource))) {
            return new CustomTORView(this, mTorData, this, readerThemeSettingVo,mCurrentPageData);
        } else {
            return new CustomTOCEnterpriseView(this, mTocdata, itemClick, Utility.isDeviceTypeMobile(this), readerThemeSettingVo, mCurrentPageData);
        }

    }


    @Override
    protected void onDestroy() {
        Log.d("LTPMPlayerActivity", "onDestroy called");
        actionView = null;
        if (topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }
        if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, this)) {
            if (htmlIntent != null) {
                stopService(htmlIntent);
            }
        }
        mLastPage = null;
        textAnnotationKeyboardHeightProvider = null;
        // The SDK and analytics singletons are torn down here, so nothing from this book remains
        // for the next screen.
        SDKManager.getInstance().destroy();
        AnalyticsManager.getInstance(this).destroy();

        finish();

        super.onDestroy();
    }

    private void hideActionBar() {

        if (topActionbar != null) {
            // The animation is posted to the UI thread. It is skipped while the pen is active, so
            // the top bar stays in place during drawing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!renderView.isPenActive()) {
                        topActionbar.animate().translationY(topActionbar.getHeight())
                                .setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                }
            });

            // The bottom bar stays visible while text annotation is active.
            if (!renderView.isAnnotationActive()) {
                hideBottomBar();
            }

            if (isMPOPlaying) {
                hideMpoBar();
            }
            // The flag is cleared right away, before the animations finish.
            isActionBarVisible = false;
        }
    }


    private void hideBottomBar() {
        try {
            bottomActionbar.clearAnimation();
            // The bar slides from its current offset to minus its height. For a 96 px bar, the end
            // value is -96.
            ObjectAnimator expand =
                    ObjectAnimator.ofFloat(bottomActionbar, "translationY",
                            bottomActionbar.getTranslationY(),
                            -bottomActionbar.getHeight());
            expand.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // The visibility flag changes only when the animation ends, not when it is
                    // cancelled.
                    isBottombarVisible = false;
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
            expand.start();
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();

        }
    }


}
