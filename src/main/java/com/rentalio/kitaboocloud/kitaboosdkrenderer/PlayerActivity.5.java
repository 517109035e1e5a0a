package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.IconButton;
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
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.JWTokenResponseVO;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity
        extends AppCompatActivity
        implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener
{
    private Renderer renderView;
    private EBookType mReaderType;
    private IPage pageVo;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private JWTokenResponseVO jwTokenDetails;
    private long bookId;

    private long userID;

    private IPage mCurrentPageData;
    private TextView mTextChapterTitle;

    private IconButton mEqEditButton;

    private IPage mLastReflowPage;

    private boolean isNextCliked;
    private boolean isPrevClicked;
    private boolean isOnItemClicked;

    /**
     * To hold matched search terms itemVO : used for search terms highlighting with UI
     **/
    private ArrayList<SearchItemVO> mSearchArrayList;
    /**
     * To hold matched search terms itemVO per page : used for search terms highlighting with UI
     **/
    private ArrayList<SearchItemVO> mSearchArrayListPageWise;

    private boolean mIsElasticSearch;

    private String mSearchQuery;

    /**
     * Used to check exact searched word location when user clink on serch item from serch list
     */
    private int mCurrentClickSearchIndex;

    private ArrayList<IPage> mListOfLoadedPage;

    private ArrayList<LinkVO> readAloudMarkups;

    private ArrayList<String> mCFIDArrayList;

    /**
     * A bookmark shows as added only when its title is non-empty and isBookmarkavailable() is
     * true. Colours always come from the theme's day-mode bookmark settings, or from fixed hex
     * fallbacks when no theme is loaded.
     */
    public void setBookMarkVisibility(BookMarkView v)
    {

        if(!TextUtils.isEmpty(v.getData().getBookmarkTitle()) && v.isBookmarkavailable())
        {
            v.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);

            if(readerThemeSettingVo != null)
            {
                v.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().
                        getDayMode().getBookmark().getSelectedIconColor()));
            }
            else
                v.setTextColor(Color.parseColor("#43dbf2"));
        }
        else
        {
            v.setText(PlayerUIConstants.BM_IC_TEXT);
            if(readerThemeSettingVo != null)
                v.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().
                        getDayMode().getBookmark().getIconColor()));

            else
                v.setTextColor(Color.parseColor("#a9a9a9"));
        }
    }

    /**
     * Loads this chapter's highlights for the book and user, then publishes them to SDKManager
     * keyed by file name.
     */
    private void getHighlightFromDB(String fileName) {

        ArrayList<HighlightVO> list = DatabaseManager.getInstance(PlayerActivity.this).getHighlightByChapter(bookId, userID, fileName);

        for (HighlightVO data : list) {

            // A highlight with note text gets a note button tinted with the highlight's own colour
            // and a black icon.
            if (!data.getNoteData().isEmpty()) {
                data.setNoteBtnBgColor(data.getColor());
                data.setNoteiconColor("#000000");
            }
        }

        if (list != null) {
            SDKManager.getInstance().setAllHighlightVO(fileName, list);
        }
    }

    /**
     * This util used for collect the all UI loading related task.
     *
     * @param pageVo
     */
    @Override
    public void onPageLoadingCompleted(IPage pageVo)
    {
        // When pageVo is null, all per-page loading below is skipped, but annotation enabling,
        // search replay, the equation button and read-aloud setup further down still run.
        if (pageVo != null)
        {
            // Reflowable page tracking
            if (mCFIDArrayList != null && mCFIDArrayList.size() == 0)
            {
                // Page tracking runs only when mCFIDArrayList exists and is empty. A null list
                // skips tracking entirely.
                mCurrentPageData = SDKManager.getInstance().getCurrentReflowablePageVO();

                if (mCurrentPageData != null)
                {
                    // The previous reflow page's tracking is saved before mLastReflowPage is
                    // replaced. Reversing these steps would record the newly opened page instead
                    // of the one being left.
                    if (mLastReflowPage != null && mReaderType == EBookType.REFLOWEPUB) {
                        savePageTrackingDataForReflow(mLastReflowPage);
                    }

                    mLastReflowPage = SDKManager.getInstance().getCurrentReflowablePageVO();
                    // The open timestamp starts timing for this page. That time is saved when the
                    // next page loads and this page becomes the previous one.
                    mLastReflowPage.setOpenTimeStamp(com.rentalio.epubreader.Utility.Utils.getDateTime());
                }
            }

            // Every load adds to this list in review modes. Revisiting a page adds it again,
            // because nothing here removes entries or checks for duplicates.
            if(SDKManager.getInstance().isReviewMode() || SDKManager.getInstance().isNewTeacherReviewModeOn())
                mListOfLoadedPage.add(pageVo);

            mCurrentPageData = pageVo;

            // Keeps the activity-wide pageVo equal to the current page, so both fields point at
            // the same IPage.
            this.pageVo = mCurrentPageData;

            if(mReaderType != EBookType.FIXEDEPUB){
                // For this client flag, bookmark views are not set up when the user type is
                // "GenericAccount" (compared case-insensitively). Fixed EPUB never gets them here.
                if(getResources().getBoolean(R.bool.is_Infobase_Client))
                {
                    if(!jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount"))
                        initBookmarkView(pageVo.getFolioID());
                }else {
                    initBookmarkView(pageVo.getFolioID());
                }
            }

            if(SDKManager.getInstance().isPageScrollFeatureOn() && mReaderType == EBookType.REFLOWEPUB)
            {
                initPageScrollSeekBarView();
            }

            addTextAnnotationDeleteButton(pageVo.getFolioID());

            getProtractorFromDB(pageVo.getFolioID());

            // In review mode the reader's own highlights, bookmarks, text annotations, pen strokes
            // and markups are not read from the database.
            if(!SDKManager.getInstance().isReviewMode())
            {
                getHighlightFromDB(pageVo.getFolioID());

                getBookmarkDataFromDB(pageVo, pageVo.getFolioID());

                // Fixed layout part
                if(mReaderType == EBookType.FIXEDKITABOO)
                {
                    getTextAnnotationFromDBByFolioId(pageVo.getFolioID());
                }
                if(mReaderType == EBookType.FIXEDKITABOO || mReaderType == EBookType.FIXEDEPUB)
                    getPenFromDB(pageVo.getFolioID());

                if(mReaderType == EBookType.FIXEDKITABOO)
                    setMarksUpsList(mCurrentPageData);

                // This runs after getHighlightFromDB has stored the folio's highlight list in
                // SDKManager.
                renderView.loadAsset(AssetType.HighlightNote, pageVo.getFolioID());
            }

            setPageNo();

        }

        // Annotation views are enabled after a delay while annotation is active
        if(renderView.isAnnotationActive())
        {
            // Posted to the main looper after 1500 ms. The annotation state is checked now, not
            // when the delay ends.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    enableAnnotationViews();
                }
            }, 1500);

        }

        if (mIsElasticSearch && mReaderType == EBookType.REFLOWEPUB) {
            // Passes the clicked index plus one. A click on result 0 is sent as 1.
            renderView.highlightTempElasticSearch(mSearchQuery, "#bba3d0", "#FFFF00", mCurrentClickSearchIndex + 1);
        }

        if(mSearchArrayList != null)
        {
            // If user cliked on next button at the last on page
            if(mIsElasticSearch && mReaderType == EBookType.FIXEDEPUB)
            {
                if(isNextCliked)
                {
                    // Longer delay when not in portrait
                    isNextCliked = false;
                    int searchDelay = 2000;
                    // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, so portrait waits 2000
                    // ms and any other orientation waits 3000 ms.
                    if (this.getResources().getConfiguration().orientation != 1)
                        searchDelay = 3000;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        onSearchItemClick(mSearchQuery, mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()), mIsElasticSearch, false, true);
                        }
                    }, searchDelay);
                }
                else if (isPrevClicked)
                {
                    isPrevClicked = false;
                    int prevDelay = 2000;
                    if (this.getResources().getConfiguration().orientation != 1)
                        prevDelay = 3000;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Before reopening the result in reverse, the sequential index is set
                            // to the number of matches on this page. For example, 4 matches set it
                            // to 4.
                            SDKManager.getInstance().setSearchSequentialIndexEpub(mSearchArrayListPageWise.size());
                            onSearchItemClick(mSearchQuery, mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()), mIsElasticSearch, true, true);
                        }
                    }, prevDelay);
                }
                else if (isOnItemClicked)
                {

                    isOnItemClicked = false;
                    int searchDelay = 2000;
                    if (this.getResources().getConfiguration().orientation != 1)
                        searchDelay = 3000;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Two-step lookup: the item at the current EPUB search index supplies
                            // getSearchIndex(), and that value indexes mSearchArrayList again.
                            onSearchItemClick(mSearchQuery, mSearchArrayList.get(mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()).getSearchIndex()), mIsElasticSearch, false, true);
                        }
                    }, searchDelay);
                }
                else
                {
                    int searchDelay = 2000;
                    if (this.getResources().getConfiguration().orientation != 1)
                        searchDelay = 3000;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSearchItemClick(mSearchQuery, mSearchArrayList.get(0), mIsElasticSearch, false, true);
                        }
                    }, searchDelay);
                }
            }
        }

        renderView.setEqEditorButton(mEqEditButton);

        if(getResources().getBoolean(R.bool.isHelpvisible))
        {
            boolean isBookShelfHelpShown = DBController.getInstance(this).getManager().isBookShelfHelpScreenSeen(UserController.getInstance(this).getUserVO().getUserID());

            if (isBookShelfHelpShown) {

                com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false);

            }
        }

        // The audio sync list is taken only on the first load that finds this field null. Later
        // page loads keep the same list.
        if (readAloudMarkups == null)
        {
           readAloudMarkups = SDKManager.getInstance().getCurrentPageAudioSyncList();
        }


    }

    @Override
    public void onPageFinished(IPage pageVO) {

        if(mReaderType == EBookType.REFLOWEPUB)
        {
            if(SDKManager.getInstance().isPageScrollFeatureOn() && mReaderType == EBookType.REFLOWEPUB)
            {
                initPageScrollSeekBarView();
            }

            mTextChapterTitle.setText(pageVO.getChaptertittle().trim());
        }
        if (mReaderType == EBookType.FIXEDEPUB) {
            if (mCurrentPageData != null) {
                mTextChapterTitle.setText(mCurrentPageData.getChaptertittle().trim());
            } else {
                mTextChapterTitle.setText(pageVO.getChaptertittle().trim());
            }

            // Fixed EPUB reloads highlights, bookmarks and pen data when the page finishes. This
            // is skipped in review mode, the same as during loading.
            if(!SDKManager.getInstance().isReviewMode())
            {
                getHighlightFromDB(pageVO.getFolioID());

                getBookmarkDataFromDB(pageVO, pageVO.getFolioID());

                getPenFromDB(pageVO.getFolioID());
                renderView.loadAsset(AssetType.HighlightNote, pageVO.getFolioID());
            }
        }
    }

    /**
     * Link views are built only when the page has a non-null, non-empty markup list.
     */
    private void setMarksUpsList(IPage ipage)
    {
        if(ipage.getMarkupsList() != null && ipage.getMarkupsList().size()>0){
            initLinkView(ipage.getMarkupsList());
        }
    }
}
