package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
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
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.controller.DBController;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.HexValidator;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightProvider;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,CustomTOCEnterpriseView.TocItemClickListener,
        CustomTocListner,OnTOBItemClick,OnTORItemClick,KitabooActionbarBuilder.KitabooActionBarMenuClick,AddProtractorEventListener,SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner,AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,ISliderChangeListner, ServiceCompletedListener {

    private DialogFragment mDialog;

    /*** Top actionbar.*/
    private CustomKitabooActionbar topActionbar;
    /*** Bottom actionbar. */
    private CustomKitabooActionbar bottomActionbar;

    /*** This panel will show/hide when user click on StickyNote Icon.*/
    private CustomNoteView mStickyNotePopup;
    HighlightActionView actionView;

    private String mHighlightedText;

    private ArrayList<SearchItemVO> mSeachdata;
    private ArrayList<ThumbnailVO> mThumbnailColl;
    private ArrayList<TableOfContentVO> mTocdata = new ArrayList<>();
    private ArrayList<UserChapterVO> mTorData = new ArrayList<>();
    private ArrayList<? extends IPage> mTotalPage;
    private HashMap<String,Integer> mHighlightColorCollection;
    private ArrayList<Integer> mHighlightIdCollection;

    private IBook bookVo;

    private Renderer renderView;

    private boolean mIsSearchOpen = false;
    private KitabooSearchView mSearchview;
    private KeyboardHeightProvider keyboardHeightProvider;
    boolean isMobile = false;


    private ArrayList<ThumbnailVO> mPageDetailsSeekBarColl;

    private EBookType mReaderType;
    private boolean isPentoolBarOpen = false;

    private long userID;

    private long bookId;

    private TextView tvPageNumber;
    private ArrayList<String> mCFIDArrayList;

    private boolean mIsElasticSearch = false;
    private String mSearchQuery;
    private String mLastpageSync;
    private ArrayList<ThumbnailVO> gotopagecollection;


    private String bookTitle;
    private int pagecollsize;

    private ThemeUserSettingVo themeUserSettingVo;

    /**
     * Builds the page label. It does nothing until the label view and page list exist and a
     * current folio ID is known. Phones and reflowable books always show one page. Fixed books on
     * tablets show the two-page spread in landscape. For example, with current folio "5", previous
     * folio "4" and 20 pages, the label reads reader_page + "4 - 5 " + reader_page_of + " 20".
     */
    private void setPageNo() {
        if (tvPageNumber != null  && mTotalPage != null && currentFoliId != null && !currentFoliId.isEmpty()) {
            String pageNo = "";
            if (isMobile || mReaderType == EBookType.REFLOWEPUB){
                pageNo = getResources().getString(R.string.reader_page) + currentFoliId + " "
                        + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size();

            } else {

                pageNo = getPrevFoliId(currentFoliId);
                // An empty previous ID means the current page is the first page or was not found,
                // so the spread form falls back to the single-page form.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !pageNo.isEmpty() ){
                    pageNo = getResources().getString(R.string.reader_page) + pageNo + " - "
                            + currentFoliId + " " + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size();
                }else{
                    pageNo = getResources().getString(R.string.reader_page) + currentFoliId + " "
                            + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size();
                }

            }
            tvPageNumber.setText(pageNo);
        }

    }

    /**
     * Returns the folio ID of the page just before the first page whose ID matches, ignoring case.
     * Index 0 is never compared, so the first page yields "". No match, no page list or a null
     * previous ID also yields "".
     */
    private String getPrevFoliId(String currrentFoliId){
        String mPreviousFoliId = "";
        if(mTotalPage != null){
            for(int index = 0; index< mTotalPage.size(); index++){
                String folioId = mTotalPage.get(index).getFolioID();
                if(index > 0){
                    if(currrentFoliId.equalsIgnoreCase(folioId)){
                        mPreviousFoliId = mTotalPage.get(index - 1).getFolioID();
                        if(mPreviousFoliId == null){
                            mPreviousFoliId ="";
                        }
                        break;
                    }
                }
            }
        }
        return mPreviousFoliId;
    }

    @Override
    public void onPageTextSelected(Rect rect, String text) {
        // A new text selection clears any earlier highlight's color marking and keeps the text for
        // later actions.
        hideActionBar();
        if(actionView != null)
            actionView.disableHighlightItem(1004);
        setDefaultBackgroundOfHighlightColors();
        mHighlightedText = text;

    }

    /**
     * Set default background of highlight view
     */
    private void setDefaultBackgroundOfHighlightColors()
    {
        // Precondition: actionView and mHighlightIdCollection must both be set, because neither is
        // checked here. This removes the selection border from every color in the panel.
        for(int i=0;i<mHighlightIdCollection.size();i++)
        {
            actionView.setSelectedBackground(mHighlightIdCollection.get(i),null);
        }
    }


    @Override
    public void onNoteClick(HighlightVO highlightVO) {

        String color = highlightVO.getColor();

        // Taps on notes are ignored while the pen tool bar is open.
        if (!isPentoolBarOpen) {
            // The popup is initialised for this highlight before its text and color are applied.
            initStickynote(highlightVO, false);
            mStickyNotePopup.setNoteData(highlightVO.getNoteData());
            mStickyNotePopup.setBackgroundColor(color);
            mStickyNotePopup.show();
            mStickyNotePopup.setCanceledOnTouchOutside(true);

        }
    }

    @Override
    public void onStickynoteLongpress(View view) {
        renderView.startDragView(view);
    }

    @Override
    public void onHighlightDrawComplete(HighlightVO highlightVO) {

        if (highlightVO != null) {
            // Highlight mode is turned off before saving. The page's highlights are then reloaded
            // from the database so the view reflects the stored record.
            renderView.isHighlightActive(false);
            saveHighlight(highlightVO);
            getHighlightFromDB(highlightVO.getFolioID());
            // Only fixed-layout books reload the HighlightNote asset for the page.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                renderView.loadAsset(AssetType.HighlightNote,highlightVO.getFolioID());
            }

        }
    }

    private void saveAnalyticsForHighlightShare(HighlightVO highlightVO,String strEvent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("createdOn",highlightVO.getDateTime());
            jsonObject.put("startX",highlightVO.getX());
            jsonObject.put("startY",highlightVO.getY());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For reflowable books with known CFIs, the last CFI in the list is the reported location.
        // Otherwise the folio ID is used. A JSON failure above is only logged, and the event is
        // still sent with whatever fields were added.
        if(mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList !=null && mCFIDArrayList.size() > 0){
            AnalyticsManager.getInstance(this).TrackEvent(strEvent, highlightVO.getLocalID()+"", mCFIDArrayList.get(mCFIDArrayList.size()-1)+"",jsonObject.toString());
        } else{
            AnalyticsManager.getInstance(this).TrackEvent(strEvent, highlightVO.getLocalID()+"", highlightVO.getFolioID()+"",jsonObject.toString());
        }
    }




    /**
     * For Analytics Hight light Events
     */
    private void saveAnalytics(HighlightVO highlightVO,String strEvent) {
        // An empty event name is derived from the highlight. Non-empty note data gives
        // NOTE_CREATED. Otherwise an important highlight gives IMP_HIGHLIGHT_CREATED, and any
        // other highlight gives HIGHLIGHT_CREATED. getNoteData() must not be null.
        if (strEvent.isEmpty()) {
            strEvent = EventName.HIGHLIGHT_CREATED.toString();
            if (highlightVO.getNoteData().isEmpty()) {
                if (highlightVO.isImportant()) {
                    strEvent = EventName.IMP_HIGHLIGHT_CREATED.toString();
                }
            } else {
                strEvent = EventName.NOTE_CREATED.toString();
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("createdOn",highlightVO.getDateTime());
            jsonObject.put("startX",highlightVO.getX());
            jsonObject.put("startY",highlightVO.getY());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same location rule as the share event: the last CFI for reflowable books, else the folio
        // ID.
        if(mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList !=null && mCFIDArrayList.size() > 0){
            AnalyticsManager.getInstance(this).TrackEvent(strEvent, highlightVO.getLocalID()+"", mCFIDArrayList.get(mCFIDArrayList.size()-1)+"",jsonObject.toString());
        } else{
            AnalyticsManager.getInstance(this).TrackEvent(strEvent, highlightVO.getLocalID()+"", highlightVO.getFolioID()+"",jsonObject.toString());
        }
    }

    private void saveAnalyticsForShare(HighlightVO highlightVO,String strEvent){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("createdOn",highlightVO.getDateTime());
            jsonObject.put("startX",highlightVO.getX());
            jsonObject.put("startY",highlightVO.getY());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole highlight object goes to TrackEventForShare. The location follows the same
        // CFI-or-folio rule.
        if(mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList !=null && mCFIDArrayList.size() > 0){
            AnalyticsManager.getInstance(this).TrackEventForShare(strEvent, highlightVO, mCFIDArrayList.get(mCFIDArrayList.size()-1)+"",jsonObject.toString());
        } else{
            AnalyticsManager.getInstance(this).TrackEventForShare(strEvent, highlightVO, highlightVO.getFolioID(),jsonObject.toString());
        }
    }

    @Override
    public void onHighlightTaped(HighlightVO highlightVO) {
        String mColor = "";
        // Taps are ignored while the pen tool bar is open. An invalid hex color, or one absent
        // from the color map, leaves the panel unchanged.
        if (!isPentoolBarOpen) {

            // Selection marker: an oval with a 1px stroke in the theme's main color.
            GradientDrawable borderDrawable = new GradientDrawable();
            borderDrawable.setShape(GradientDrawable.OVAL);
            borderDrawable.setStroke(1, Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));

            mColor = highlightVO.getColor();
            HexValidator hexValidator = new HexValidator();
            if(hexValidator.validate(mColor)){
                // The color map is looked up with the upper-case key first, then the lower-case
                // key. Only the first matching branch runs.
                if(mHighlightColorCollection.get(mColor.toUpperCase()) != null){
                    int id = mHighlightColorCollection.get(mColor.toUpperCase());
                    setDefaultBackgroundOfHighlightColors();
                    actionView.setSelectedBackground(id,borderDrawable);
                    boolean isOwner = false;
                    // The current user owns the highlight only when the creator's user ID equals
                    // userID. A missing creator counts as not owned.
                    if(highlightVO != null && highlightVO.getCreatedByUserVO() != null && highlightVO.getCreatedByUserVO().getUserID() == userID){
                        isOwner = true;
                    }
                    // In this branch only item 1004 follows ownership.
                    if(!isOwner){
                        actionView.disableHighlightItem(1004);
                    }else{
                        actionView.enableHighlightItem(1004);
                    }
                } else if(mHighlightColorCollection.get(mColor.toLowerCase()) != null){
                    int id = mHighlightColorCollection.get(mColor.toLowerCase());
                    setDefaultBackgroundOfHighlightColors();
                    actionView.setSelectedBackground(id,borderDrawable);
                    boolean isOwner = false;
                    if(highlightVO != null && highlightVO.getCreatedByUserVO() != null && highlightVO.getCreatedByUserVO().getUserID() == userID){
                        isOwner = true;
                    }
                    // In this branch six items (1001, 1002, 1004, 1005, 1006, 1007) are enabled or
                    // disabled together according to ownership.
                    if(!isOwner){
                        actionView.disableHighlightItem(1006);
                        actionView.disableHighlightItem(1007);
                        actionView.disableHighlightItem(1005);
                        actionView.disableHighlightItem(1001);
                        actionView.disableHighlightItem(1002);
                        actionView.disableHighlightItem(1004);
                    } else{
                        actionView.enableHighlightItem(1006);
                        actionView.enableHighlightItem(1007);
                        actionView.enableHighlightItem(1005);
                        actionView.enableHighlightItem(1001);
                        actionView.enableHighlightItem(1002);
                        actionView.enableHighlightItem(1004);
                    }
                }
            }

        }
    }

    @Override
    public void onBookmarkSave(BookMarkVO bookMarkVO) {

        // Mode "N" inserts the bookmark and stores the returned local ID on it. It then re-reads
        // the page's bookmarks so SDKManager and the renderer get the full stored list.
        if ("N".equals(bookMarkVO.getMode())) {
            long result = DatabaseManager.getInstance(this).insertBookMark(bookMarkVO, userID, bookId);
            bookMarkVO.setLocalID(result);
            ArrayList<BookMarkVO> data = DatabaseManager.getInstance(this).getBookMarkOnPage(userID, bookMarkVO.getFolioID(), bookId);
            SDKManager.getInstance().setBookmarkByFolioid(bookMarkVO.getFolioID(), data);
            if(renderView != null){
                renderView.setNewBookmarkData(data);;
            }
        } else if ("M".equals(bookMarkVO.getMode())) {
            DatabaseManager.getInstance(this).updateBookMark(bookMarkVO, userID, bookId);
        } else {
            // Any other mode, null included, goes to delete-or-update. The page ID is always reset
            // to 0. The local ID becomes -1 only when a row was deleted.
            boolean isDeleted = DatabaseManager.getInstance(this).deleteORUpdateUGCData(bookMarkVO, userID, bookId);
            bookMarkVO.setBookmarkPageID(0);
            if(isDeleted){
                bookMarkVO.setLocalID(-1L);
            }
        }
    }

    @Override
    public void onBookmarkTap(View view) {
        renderView.isHighlightActive(false);
    }

    private String currentFoliId ;

    @Override
    public void onBookLoaded(IBook iBook) {
        this.bookVo = iBook;

        // A non-empty title set on this activity replaces the book's own title.
        if(bookTitle != null && !bookTitle.isEmpty()) {
            bookVo.setBookTitle(bookTitle);
        }
        mTocdata = bookVo.getTocdata();
        mTorData = bookVo.getBookTorUserVoList();
        mSeachdata = bookVo.getSearchlist();
        mReaderType = bookVo.getReaderType();
        mTotalPage = bookVo.getAllPageColl();
        renderView.getCurrentPageAudioSyncListReadAloud("");
        // For reflowable books, the stored last page is keyed by user ID, book ID and
        // "_last_page_reflowable". It is seeded from mLastpageSync only when nothing is stored
        // yet. A null or unparsable mLastpageSync leaves the preference empty.
        if(mReaderType == EBookType.REFLOWEPUB){
            String key = "";
            key = KitabooSDKModel.getInstance().getUserID()+"_"+SDKManager.getInstance().getGetLocalBookData().getBookID()+"_last_page_reflowable";
            String data = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(PlayerActivity.this,
                    "setting_panel_pref",key,"");
            if(data.isEmpty()){
                try{
                    JSONObject jObject =  new JSONObject(mLastpageSync);
                    com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(PlayerActivity.this,
                            "setting_panel_pref",key,jObject.toString());
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        // Fixed-layout books always use the mobile thumbnail list for the seek bar, go-to-page and
        // page count. The thumbnail panel uses the tablet list except on phones.
        if (mReaderType == EBookType.FIXEDKITABOO) {
            mPageDetailsSeekBarColl = bookVo.getmThumbnailCollformobile();
            SDKManager.getInstance().setPagecoll(bookVo.getmThumbnailCollformobile());
            pagecollsize = bookVo.getmThumbnailCollformobile().size();
            SDKManager.getInstance().setPagecollsize(pagecollsize);
            gotopagecollection = bookVo.getmThumbnailCollformobile();

            if (isMobile) {
                mThumbnailColl = bookVo.getmThumbnailCollformobile();


            } else {
                mThumbnailColl = bookVo.getmThumbnailColl();
            }

        }

        // Existing items are removed before the bars are rebuilt, so a repeated book load does not
        // add duplicate items.
        if (topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }
        setTopActionbarItem();

        if (bottomActionbar != null) {
            bottomActionbar.removeAllActionBarItem();
        }
        setUpBottomBar();
        if (mReaderType == EBookType.FIXEDKITABOO) {
            // A last-visited folio held in GlobalDataManager takes precedence over the locally
            // stored one.
            if (GlobalDataManager.getInstance().getLastVisitedFolioID() != null && !GlobalDataManager.getInstance().getLastVisitedFolioID().isEmpty()) {
                renderView.loadLastVisitedPage(GlobalDataManager.getInstance().getLastVisitedFolioID());

            } else {

                renderView.loadLastVisitedPage(getLastVisitedPageID());
                Log.d("LocalLastVisitedFolioID", getLastVisitedPageID());

            }
        }

        drawImage();



        // Opening from an elastic search switches to search mode. It hides the thumbnail panel and
        // any showing dialog, opens search, and submits the saved query.
        if (mIsElasticSearch) {
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.SEARCH);
            hideThumbanilPanel();
            if (mDialog != null) {
                if (mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                    hideDialog();
                }
            }
            openSearchDialog();
            mIsSearchOpen = true;

            // The keyboard height provider is not started on devices that report this system
            // feature.
            if(!getPackageManager().hasSystemFeature("org.chromium.arc.device_management")){
                keyboardHeightProvider.start();
            }

            mSearchview.setQuery(mSearchQuery, true);

        }

        // The help screen check runs 500 ms after load. Help must be enabled in resources, and
        // either not yet seen by this user or the first-time flag must be set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getResources().getBoolean(R.bool.isHelpvisible) && (!(DBController.getInstance(PlayerActivity.this).getManager().
                        isBookPlayerHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID())) || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(),
                        "bookplayerfirsttime", false) ) ) {

                    // The landscape help layout is used only when teacher review mode is off and
                    // the device is not in portrait.
                    if (!SDKManager.getInstance().isNewTeacherReviewModeOn() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        statusBarHeightInLandscape();
                        helpScreenViewsLandscape();
                    } else {
                        statusBarHeight(getResources());
                        helpScreenViews();
                    }
                }

            }
        }, 500);

    }

    /*
    * get AudioSyncBook at the Runtime
    *
    * @param filePath
    * @return String type
    * */
    private String getAudioBookType(String filePath){
        // Returns the text of BookType under the first eBook element of the XML file. It returns
        // "" when the file cannot be parsed.
        String audioBookTypeString = new String();

        Document doc = com.rentalio.kitaboo.constants.utils.Utils.createDocumentFromFilePath(filePath, null);

        if (doc != null) {
            Element rootEl = (Element)doc.getElementsByTagName("eBook").item(0);
            audioBookTypeString = com.rentalio.kitaboo.constants.utils.Utils.getTextValue(rootEl, "BookType");
        }

        return audioBookTypeString;
    }
}
