package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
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
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.readaloud.ReadAloudDialog;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;
import java.util.ArrayList;

/**
 * Hosts the book renderer and receives callbacks for the player, TOC, search, pen tool, sticky
 * notes, read-aloud and review. Many of these callbacks have empty bodies and ignore their events.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
        OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
        AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
        KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener {

    private ArrayList<SearchItemVO> mSearchArrayList;
    private ArrayList<LinkVO> readAloudMarkups;
    private Renderer renderView;
    private IPage[] mcurrentPageData;
    private boolean mIsElasticSearch;
    private String currentFoliId;
    private boolean playNextAudioAutomatically;
    private String bookModeIsLand;
    private IPage pageVo;
    boolean isMobile;
    private boolean audioIsPause;
    private PentoolHelper penHelper;
    private ArrayList<? extends IPage> mTotalPage;
    private int errorValue;
    private LinkAudioView mAudioManager;
    private String lastReadAloudFolioID;
    KitabooActionItemView mReadPause;
    private KitabooFixedBook.ReadAloudType readAloudType;
    private boolean orientantionChangeForReadAloud;
    private boolean isReadAloudRequired;
    private LinkView linkView;

    private ListView mTabSearchList;
    private KitabooFixedBook.ReadAloudType currentreadAloudType;
    private int notificationBarHeight;
    private boolean playNextAudio;
    //Retrieve current page audio sync list from renderer
    @Override public void getCurrentPageAudioSyncList(String folioID) {
        renderView.getCurrentPageAudioSyncList(folioID);
    }

    //Disable audio sync and close audio view
    @Override public void disableAudioSync() {
        // The audio view is closed only when auto-scroll for audio sync is off. Nulling the field
        // makes a repeated call do nothing.
        if (SDKManager.getInstance().isAutoScrollPageForAudioSync() == false) {
            if (mAudioManager != null) {
                mAudioManager.close();
                mAudioManager = null;
            }
        }
    }

    //--------------------------------------------------------------Audio Sync-----------------------------------------------//
    @Override
    public void noAudiosFoundForThePage() {
    }

    @Override
    public void playNextAudio() {

        if (readAloudType != null) {
            isReadAloudRequired = true;
            // A negative link sequence stays on the current page. Because && binds tighter than
            // ||, READTOME always plays the next link, while AUTOPLAY plays it only when
            // playNextAudioAutomatically is set.
            if (SDKManager.getInstance().getLinkSequence() < 0) {
                if (playNextAudioAutomatically && readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)
                        || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                    playAudioSyncNextLinkOnCurrentPage();
                }
            } else if (readAloudType != null) {
                // This branch needs a tablet in landscape, a current folio that is the one after
                // the folio whose audio is playing, and a book mode other than bookModeIsLand.
                // Then the next page's audio is started from the second displayed page instead of
                // navigating.
                if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && currentFoliId.equalsIgnoreCase(getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID())) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookModeIsLand)) {
                    // The second displayed page (index 1) must exist and be a PDFPage, or the cast
                    // throws. Its link list and the first link's view must be present before that
                    // link is played.
                    if (readAloudMarkups != null &&readAloudMarkups.size() > 0 && ((PDFPage) mcurrentPageData[1]).getLinkCollection() != null && ((LinkVO) ((PDFPage) mcurrentPageData[1]).getLinkCollection().get(0)).getLinkView() != null) {
                        ((LinkView) ((LinkVO) ((PDFPage) mcurrentPageData[1]).getLinkCollection().get(0)).getLinkView()).callAudioOnclick(linkView);
                        // Records which folio is now reading aloud and clears the shared sync list
                        // for the page just handed over.
                        lastReadAloudFolioID = currentFoliId;
                        orientantionChangeForReadAloud = false;
                        SDKManager.getInstance().getCurrentPageAudioSyncList().clear();
                    }
                } else if (readAloudType != null && readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) {
                    // In AUTOPLAY, the sync list is cleared and navigation is flagged as
                    // read-aloud before turning to the page after the one whose audio just played.
                    SDKManager.getInstance().getCurrentPageAudioSyncList().clear();
                    SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                    renderView.navigatePage(getCurrPageIDByDisplayNum(getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID())), "", "", isMobile, false);
                } else if (!isMobile && orientantionChangeForReadAloud && readAloudType != null && readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME) && getCurrPageIDByDisplayNum(getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID())) % 2 != 0) {
                    SDKManager.getInstance().getCurrentPageAudioSyncList().clear();
                    SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                    renderView.navigatePage(getCurrPageIDByDisplayNum(getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID())), "", "", isMobile, false);
                } else if (mReadPause != null) {
                    if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                        mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                        audioIsPause = false;
                    } else {
                        mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                        audioIsPause = true;
                    }
                }
            } else {
                SDKManager.getInstance().getCurrentPageAudioSyncList().clear();
            }
        }
    }

    //Play next link audio on current page
    public void playAudioSyncNextLinkOnCurrentPage() {
        // The link sequence is 1-based, and 0 is treated as 1. Sequence 1 reads item 0 of the sync
        // list, so the list must hold at least that many entries.
        if (SDKManager.getInstance().getLinkSequence() == 0) {
            SDKManager.getInstance().setLinkSequence(1);
        }
        SDKManager.getInstance().setTocSelectLinkId(((LinkVO) SDKManager.getInstance().getCurrentPageAudioSyncList().get(SDKManager.getInstance().getLinkSequence() - 1)).getLinkID());
        SDKManager.getInstance().setAutoPlay(true);
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().playNextAudio(true);
    }


    @Override
    public void closeDictionaryView() {
    }

    /**
     * On OK, the current user is logged out in the local database before the launcher is started,
     * so the user ID is read while UserController still holds it. The token-received flag is then
     * reset.
     */
    private void showSessionExpiredAlert(){
        DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title),
                com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this, errorValue), new OnDialogOkActionListner() {
                    @Override public void onOKClick(View view) {
                        DBController.getInstance(PlayerActivity.this).getManager().logoutUserByID(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID());
                        com.rentalio.kitaboo.constants.utils.Utils.startLauncherActivity(PlayerActivity.this);
                        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                    }
                });
    }

    private void showErrorAlertDialog(final int errorValue){
        DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title),
                com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this, errorValue), new OnDialogOkActionListner() {
                    @Override public void onOKClick(View view) {
                    }
                });
    }

    /**
     * Any existing read-aloud dialog is dismissed first, so only one is shown at a time. The new
     * dialog highlights currentreadAloudType and can be closed by touching outside it or pressing
     * back.
     */
    private void showAudioPlayDialoge() {
        if (mReadAloudDialog != null) {
            mReadAloudDialog.dismiss();
        }
        mReadAloudDialog = new ReadAloudDialog(this, this);
        mReadAloudDialog.selectIcon(currentreadAloudType);
        mReadAloudDialog.show();
        mReadAloudDialog.setCanceledOnTouchOutside(true);
        mReadAloudDialog.setCancelable(true);
    }

    private ReadAloudDialog mReadAloudDialog;

    @Override public void fetchUGCRequestCompleted(ArrayList<UGCFetchResponseObject> ugcFetchResponseObject) {
        String previousFoliID;
        String nextFoliID;
        // Refreshes only when a page is loaded and the fetch returned at least one item. It then
        // reloads the current folio and its neighbours, and a neighbour ID that comes back empty
        // (first or last page) is skipped.
        if (pageVo != null && ugcFetchResponseObject != null && ugcFetchResponseObject.size() > 0) {
            getUGCDataFromDataBase(currentFoliId);
            nextFoliID = getNextFolioID(currentFoliId);
            if (nextFoliID != null && !nextFoliID.isEmpty()) {
                getUGCDataFromDataBase(nextFoliID);
            }
            previousFoliID = getPrevFoliId(currentFoliId);
            if (previousFoliID != null && !previousFoliID.isEmpty()) {
                getUGCDataFromDataBase(previousFoliID);
            }
        }
    }

    /**
     * Reads highlights, bookmarks and pen marks from the database before asking the renderer to
     * reload the highlight/note assets for that folio.
     */
    private void getUGCDataFromDataBase(String foliId) {
        getHighlightFromDB(foliId);
        getBookmarkDataFromDB(pageVo, foliId);
        getPenFromDB(foliId);
        renderView.loadAsset(AssetType.HighlightNote, foliId);
    }

    /**
     * Returns "" and never null: when nothing matches, when the folio is the last page, or when
     * the next folio ID is null. Matching ignores case, and currentFolioID must be non-null while
     * mTotalPage is set.
     */
    private String getNextFolioID(String currentFolioID) {
        if (mTotalPage != null) {
            for (int i = 0; i < mTotalPage.size(); i++) {
                if (currentFolioID.equalsIgnoreCase(mTotalPage.get(i).getFolioID())) {
                    if (mTotalPage.size() > (i + 1)) {
                        String nFoliId = mTotalPage.get(i + 1).getFolioID();
                        return nFoliId == null ? "" : nFoliId;
                    }
                }
            }
        }
        return "";
    }

    private void showAnswer() {
    }


    @Override public void AudioStateChanged(View view) {
    }

    @Override public void onMarkupLongPress(LinkVO linkVO, LinkView originView) {
    }

    private void processYouTubeVideo(LinkVO pLinkVO) {
    }

    @Override
    public void onOKClick(final View pView) {
    }

    @Override public void onTouchCalledTextAnnotation(MotionEvent event) {
    }

    @Override public void onUGCAcceptRejectData(final boolean pIsAccepted, int pResult) {
    }

    private ArrayList<TableOfContentVO> mTocdata;

    @Override public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Only the listed models read the system status_bar_height dimension. For any other model, the
     * previously stored notificationBarHeight is returned unchanged (0 if never set).
     */
    private int statusBarHeight(Resources res) {
        int result = 0;

        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if ((Build.MODEL.equalsIgnoreCase("HD1901")) || Build.MODEL.equalsIgnoreCase("Pixel 3 XL")) {
            result = res.getDimensionPixelSize(resourceId);
            notificationBarHeight = result;

        } else if (Build.MODEL.equalsIgnoreCase("SM-M307F") && resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
            notificationBarHeight = result;
        } else if (Build.MODEL.equalsIgnoreCase("HD1901") || Build.MODEL.equalsIgnoreCase("Pixel 3 XL") || (Build.MODEL.equalsIgnoreCase("SM-M307F") && resourceId == 0)) {
            // Fixed fallback of 24 dp from P onward and 25 dp before, rounded up. At density 2.75
            // that gives ceil(66) = 66 px or ceil(68.75) = 69 px.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                result = (int) Math.ceil(24 * res.getDisplayMetrics().density);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                result = (int) Math.ceil(25 * res.getDisplayMetrics().density);
            }
            notificationBarHeight = result;
        }
        return notificationBarHeight;
    }

    /**
     * Landscape values are fixed per model and rounded up to pixels; at density 3.5, 31 dp gives
     * ceil(108.5) = 109 px. Models not listed keep the current value.
     */
    private void statusBarHeightInLandscape() {
        if (Build.MODEL.equalsIgnoreCase("HD1901")) {
            notificationBarHeight = (int) Math.ceil(24 * getResources().getDisplayMetrics().density);
        } else if (Build.MODEL.equalsIgnoreCase("SM-M307F")) {
            notificationBarHeight = (int) Math.ceil(31 * getResources().getDisplayMetrics().density);
        } else if (Build.MODEL.equalsIgnoreCase("Pixel 3 XL")) {
            notificationBarHeight = (int) Math.ceil(50 * getResources().getDisplayMetrics().density);
        }
    }

    /**
     * Titles are compared ignoring case and the first match wins. The result is "" when there is
     * no TOC data or no title matches.
     */
    private String getBaseUrl(String title) {
        String baseUrl = "";
        if (mTocdata != null && mTocdata.size() > 0) {
            for (TableOfContentVO vo : mTocdata) {
                if (vo.getTitle().equalsIgnoreCase(title)) {
                    baseUrl = vo.getmBaseUrl();
                    break;
                }
            }
        }
        return baseUrl;
    }

    /**
     * Every assessment page whose folio ID equals folioID (case-sensitive) has all its links
     * reset. Each link gets an empty answer, is flagged as reviewed-submitted and is set to mode
     * "D". Activity-injection links are also marked unsynced. Always returns true.
     */
    public boolean clearAllReviewLinkData(String folioID) {
        ArrayList clearedLinks = new ArrayList<>();
        for (int i = 0; i < com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
            ArrayList linkCollection = ((UserPageVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getLinkCollection();
            if (folioID.equals(((UserPageVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getFolioID())) {
                for (int j = 0; j < linkCollection.size(); j++) {
                    if (((LinkVO) linkCollection.get(j)).getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
                        ((LinkVO) linkCollection.get(j)).setSyncStatus(false);
                    }
                    ((LinkVO) linkCollection.get(j)).setUserAnswer("");
                    ((LinkVO) linkCollection.get(j)).setSubmitReviewedData(true);
                    ((LinkVO) linkCollection.get(j)).setMode("D");
                    clearedLinks.add(linkCollection.get(j));
                }
            }
        }
        return true;
    }

    /**
     * Only pen marks with points and a server UGC id above 0 are set to mode "D", marked unsynced
     * and submitted, time-stamped, and passed to the pen helper. Always returns true.
     */
    public boolean clearAllReviewPenData(String folioID) {
        ArrayList deletedPenMarks = new ArrayList<>();
        for (int i = 0; i < com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
            ArrayList penColl = ((UserPageVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getPenColl();
            if (folioID.equals(((UserPageVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getFolioID())) {
                if (penColl != null && penColl.size() > 0) {
                    for (int j = 0; j < penColl.size(); j++) {
                        if (((PentoolVO) penColl.get(j)).getPointarray().size() > 0) {
                            if (((PentoolVO) penColl.get(j)).getUGCID() > 0L) {
                                ((PentoolVO) penColl.get(j)).setMode("D");
                                ((PentoolVO) penColl.get(j)).setSyncStatus(false);
                                ((PentoolVO) penColl.get(j)).setIsSubmitted(true);
                                ((PentoolVO) penColl.get(j)).getpentoolData();
                                ((PentoolVO) penColl.get(j)).setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
                                penHelper.setDeletedPenMarkerVO((PentoolVO) penColl.get(j));
                                deletedPenMarks.add(penColl.get(j));
                            } else {
                                deletedPenMarks.remove(penColl.get(j));
                            }
                        }
                        // after the last pen mark, store the list and reload the page assets
                        if (j == penColl.size() - 1) {
                            SDKManager.getInstance().setAllPenMarkerVO(folioID, deletedPenMarks);
                            renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, folioID);
                        }
                    }
                } else {
                    SDKManager.getInstance().setAllPenMarkerVO(folioID, deletedPenMarks);
                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, folioID);
                }
            }
        }
        return true;
    }

    @Override public void setDialogPosition(final Dialog pDialog) {

    }

    @Override public void initialiseTabHost(final TabHost mTabHost) {}

    @Override public void onThumbnailViewCreated(View pView) {}

    @Override public void onSeekbarViewCreated(SeekBar pIndicator) {}

    @Override public void onPageLoadingFailed(Exception e) {}

    @Override public void onPageScrolling() {}

    @Override
    public void setTocLayout(View mDrawerView) {}

    @Override
    public void settingPanelComponentHandling(SwitchCompat pNightMode, SwitchCompat pMarkup,
                                              SeekBar pSpCount) {

    }

    @Override
    public void settingPanelViewsCallback(SeekBar pSpCount, SwitchCompat pNightMode, SwitchCompat pMarkup) {

    }

    /**
     * onPreExecute runs on the UI thread, so clearing the shared result list and hiding the list
     * view happen before the background step. doInBackground returns that same list instance.
     */
    private class SearchAsyncTask extends AsyncTask<String, Void, ArrayList<SearchItemVO>> {

        @Override protected void onPreExecute() {
            super.onPreExecute();
            mSearchArrayList.clear();
            if (mIsElasticSearch) {
                mTabSearchList.setVisibility(View.INVISIBLE);
            } else {
                mTabSearchList.setVisibility(View.INVISIBLE);
            }
        }

        @Override protected ArrayList<SearchItemVO> doInBackground(String... params) {
            return mSearchArrayList;
        }

    }

}
