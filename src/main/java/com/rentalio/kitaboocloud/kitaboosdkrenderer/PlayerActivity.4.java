package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pagescrollseekbar.ParentPageScrollSeekbarView;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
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
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBookmarkActionHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener,
        CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener,
        CustomISharingSettingListner,
        AssesmentControlListener,
        AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner,
        IServiceResponseListener,
        OnMarkupIconClicked,
        DialogInterface.OnDismissListener,
        View.OnClickListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
        ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController,
        ISliderChangeListner,ServiceCompletedListener
{
    private ThemeUserSettingVo themeUserSettingVo;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private long bookId;
    private Renderer renderView;
    private boolean IsClassAccociated;
    private boolean mIsElasticSearch;
    private String mSearchQuery;
    private String bookTitle;
    private ServiceHandler mServicehandler;
    private String kitabooanalytic;
    private PentoolHelper penHelper;
    private String EPUB_ENCR_TYPE = "encryptionType";
    private String bookVersion;
    private String bookMode;
    private String firstName, lastName, profilePic, userName, accountType;
    private String token;
    private long userID;
    private String currentFoliId;
    private String mClassId;
    private String mLastpageSync;
    private ScrollView mScrollView;
    boolean isMobile;
    private String mathkeyboardenable;
    private String protractorenable;
    private TextView verticalScrollChapterName, verticalScrollPageno, mVerticalScrollTimeLeft;
    private String mHowMuchTimeLeft;
    private RelativeLayout mTimeLeftLayout;
    private boolean mIsSearchOpen;
    private LinearLayout ll_page_scroll_seekbar;
    RelativeLayout mSearchTxtConatiner;
    private TextView mTabSearchCancelButton;
    private LinearLayout mElasticSearchPanel, mElasticSearchCancel, mTabSearchLayout;
    private RelativeLayout mSearchRightcontainer;
    private ArrayList<ParentPageScrollSeekbarView> parentpageScrollSeekbarViewArray;
    private ParentPageScrollSeekbarView parentpageScrollSeekbarView;
    private boolean isOrientataionChanged;
    private ArrayList<String> mCFIDArrayList;
    private EBookType mReaderType;
    CustomBookmarkActionHandler mBookmarkActionHandler;
    ArrayList<NameValuePair> params;
    private BookMarkView bookmarkView;
    private String mAssetType;
    private boolean isJumpToBookInNative;
    private String isbn;
    private String mthumbnailpath;
    private String audioBookType;


    @Override
    public void onReaderAttached()
    {
        // On these two device models only, the reader is kept in immersive full screen for the
        // whole session, independent of the asset type below.
        if (android.os.Build.MODEL.equalsIgnoreCase("SM-T835") || android.os.Build.MODEL.equalsIgnoreCase("SM-T595")) {

            FullScreencall();

            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The listener fires whenever system bar visibility changes; full screen is
                    // re-applied only when the fullscreen bit has been cleared, so the bars hide
                    // again after the user reveals them.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        FullScreencall();
                    }
                }
            });
        }

        clearPageHistoryData();
        // A missing book_id gives 0, which is then passed to every service call and lookup below.
        bookId = getIntent().getLongExtra("book_id", 0);
        mAssetType = getIntent().getStringExtra("asset_type");
        // EPUB assets run full screen and fetch the reading speed. Every other asset type,
        // including a null asset_type, keeps a visible grey status bar.
        if (mAssetType != null && mAssetType.equalsIgnoreCase("EPUB")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //Get Reading Speed Service Call from here

            mServicehandler.getBookReadingSpeed(bookId, KitabooSDKModel.getInstance().getUserToken(), this);

        } else {

            /*********** for status bar color case ************/
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor has an effect only while the window draws system bar backgrounds
            // and is not translucent, so both flags are set first.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor exists only from API 21.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(com.rentalio.epubreader.R.color.grey_transparency));
            }
            /*********************** end *************************/
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        bookVersion = getIntent().getStringExtra("version");
        bookMode = getIntent().getStringExtra("booktype");
        mathkeyboardenable = getIntent().getStringExtra("mathkeyboardenable");
        protractorenable = getIntent().getStringExtra("protractorenable");
        if (bookMode != null)
            SDKManager.getInstance().setBookMode(bookMode);

        userID = getIntent().getLongExtra("UserID", 0);

        // The token is never null. A missing extra becomes an empty string before it is stored in
        // KitabooSDKModel.
        token = getIntent().hasExtra("token") ? getIntent().getStringExtra("token") : "";
        isbn = getIntent().getStringExtra("ISBN");
        SDKManager.getInstance().setCurrentBookISBN(isbn);

        SDKManager.getInstance().setMathkeyboardenable(mathkeyboardenable);

        // Elastic search is active only for a non-empty searchQuery. Null and "" both turn it off,
        // and the renderer and SDKManager are given the same value.
        if (getIntent().getExtras().getString("searchQuery") != null && !getIntent().getExtras().getString("searchQuery").isEmpty())
            mIsElasticSearch = true;
        else mIsElasticSearch = false;

        renderView.isElasticSearchActive(mIsElasticSearch);

        SDKManager.getInstance().setElasticSearchActive(mIsElasticSearch);
        mSearchQuery = getIntent().getExtras().getString("searchQuery");

        bookTitle = getIntent().getExtras().getString("bookTitle");
        IsClassAccociated = getIntent().getExtras().getBoolean("classAssociated");

        KitabooSDKModel.getInstance().setUserID(userID);
        KitabooSDKModel.getInstance().setUserToken(token);
        SDKManager.getInstance().setIsEncrypt(getIntent().getBooleanExtra("isEncrypt", false));
        accountType = getIntent().getStringExtra("Rolename");
        userName = getIntent().getStringExtra("cloudUserName");
        firstName = getIntent().getStringExtra("cloudFirstName");
        lastName = getIntent().getStringExtra("cloudLastName");
        profilePic = getIntent().getStringExtra("cloudProfilePic");
        SDKManager.getInstance().setRoleName(accountType);
        SDKManager.getInstance().setClassAssociated(IsClassAccociated);

        mthumbnailpath = getIntent().getStringExtra("media_path");

        com.rentalio.kitaboocloud.sdkRenderer.BookInfo info = new com.rentalio.kitaboocloud.sdkRenderer.BookInfo(getIntent().getStringExtra("media_path"),
                bookId,
                getIntent().getStringExtra("ISBN"),
                getIntent().getStringExtra(EPUB_ENCR_TYPE));
        // The encryption flag comes from the same extra that was stored in SDKManager above, so
        // both places agree.
        info.setBookEncrypt(getIntent().getBooleanExtra("isEncrypt", false));

        mLastpageSync = getIntent().getStringExtra("lastPageSync");
        mClassId = getIntent().getStringExtra("classID");

        String analytics = DatabaseManager.getInstance(this).getAnalytics(userID, bookId);
        // When online, the classes are fetched and the stored analytics are sent with the UGC
        // background call. When offline, they are handed to AnalyticsManager as offline data.
        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
            mServicehandler.getClassesOfBook(userID, bookId, KitabooSDKModel.getInstance().getUserToken(), this);
            if (mReaderType == EBookType.REFLOWEPUB) {
                JSONObject kitabooanalyticJsonObject = new JSONObject();
                // For reflowable books with CFIs recorded, the last entry in the list is sent as
                // the current page CFI. Otherwise only the chapter and bookmark paths are sent.
                if (mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                    try {
                        kitabooanalyticJsonObject.put("chapterid", SDKManager.getInstance().getChapterID());
                        kitabooanalyticJsonObject.put("positionIdentifier", SDKManager.getInstance().getCFIBookMarkPath());
                        kitabooanalyticJsonObject.put("page", SDKManager.getInstance().getmBookMarkPath());

                        //Set Current CFI
                        kitabooanalyticJsonObject.put("pageCFI", mCFIDArrayList.get(mCFIDArrayList.size() - 1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        kitabooanalyticJsonObject.put("chapterid", SDKManager.getInstance().getChapterID());
                        kitabooanalyticJsonObject.put("positionIdentifier", SDKManager.getInstance().getCFIBookMarkPath());
                        kitabooanalyticJsonObject.put("page", SDKManager.getInstance().getmBookMarkPath());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(analytics, mClassId, kitabooanalyticJsonObject.toString(), this);
            } else
                kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(analytics, mClassId, currentFoliId, this);
            mServicehandler.sendBackgroundServiceforUGC(bookId, userID, accountType, bookVersion, kitabooanalytic, this);
        } else
            AnalyticsManager.getInstance(this).setOfflinedata(analytics);


        renderView.setDefaultLoaderColor(getResources().getColor(R.color.kitaboo_main_color));
        renderView.hideDefaultActionButtons();
        initHighlightPopup();
        // Key per user and book. For example, user 12 and book 34 give "12_34_scroll_mode_H_V".
        String keyScrollMode = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_scroll_mode_H_V";
        // This build flag forces horizontal scrolling, and the preference is written before the
        // book is opened.
        if (getResources().getBoolean(R.bool.is_it_worldbook))

            com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(PlayerActivity.this, "setting_panel_pref", keyScrollMode, "HORIZONTAL");
        penHelper = new PentoolHelper(this, themeUserSettingVo);
        isJumpToBookInNative = getResources().getBoolean(R.bool.is_Oup_client);
        renderView.playBook(info, isJumpToBookInNative);
        // Tablets get 20 px of bottom padding on the scroll view. Phones keep their existing
        // padding.
        if (isMobile)
            SDKManager.getInstance().setIsmobile(true);
        else {
            mScrollView.setPadding(0, 0, 0, 20);
            SDKManager.getInstance().setIsmobile(false);
        }


        String bookFolderPath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(bookId + "", isbn);
        // The audio book type is read from the book's eBook.xml inside its local folder, which is
        // built from the book id and ISBN.
        audioBookType = getAudioBookType(bookFolderPath + "/assets/xml-bin/eBook.xml");


    }

    @Override
    public void onPageLoadingStart(IPage page) {
        // For fixed EPUBs the last visited page is loaded once per session. The flag is set before
        // loading so later page loads do not jump back again.
        if (mReaderType == EBookType.FIXEDEPUB && !SDKManager.getInstance().isIslastvisited()) {
            SDKManager.getInstance().setLastVisitedSuccess(true);
            String pageId = getLastVisitedPageID();
            renderView.loadLastVisitedPage(pageId);
        }
        hideDialog();

        //Bookmark Called here...
        if (page != null)
            initBookmarkView(page.getFolioID());

    }


    //Clear previous book data from static pages history
    private void clearPageHistoryData() {
        ArrayList<Integer> mCurserList = SDKManager.getInstance().getHistoryStack();

        if (mCurserList.size() > 0) {
            // The cursor is reset to -1 together with the list. When the list is already empty,
            // the cursor is left as it is.
            SDKManager.mCurserPosition = -1;
            mCurserList.clear();
        }
    }


    private void initPageScrollSeekBarView() {

        // Created only once, so the array receives this view a single time even if this method is
        // called again.
        if (parentpageScrollSeekbarView == null) {
            parentpageScrollSeekbarView = new ParentPageScrollSeekbarView(this);
            parentpageScrollSeekbarViewArray.add(parentpageScrollSeekbarView);
            parentpageScrollSeekbarView.setViewDetails(R.color.kitaboo_main_color);
            renderView.setPageScrollSeekbarView(parentpageScrollSeekbarView, this);

        }
    }

    @Override
    public void pageScrollSeekBarProgresChanged(String chapterName, String pageNumStatus, int state) {
        // A page-scroll drag closes any open search by simulating a tap on its cancel button.
        if (mIsSearchOpen) {
            if (mTabSearchCancelButton != null)
                mTabSearchCancelButton.callOnClick();
        }

        // The chapter/page overlay is shown only for state 2 with a chapter name. Every other
        // state hides it. The time-left layout is hidden while the overlay is up.
        if (chapterName != null && state == 2) {
            ll_page_scroll_seekbar.setVisibility(View.VISIBLE);
            verticalScrollChapterName.setText(chapterName);
            verticalScrollPageno.setText(getResources().getString(R.string.page_number_toast) + " " + pageNumStatus);
            mVerticalScrollTimeLeft.setText(mHowMuchTimeLeft);
            mTimeLeftLayout.setVisibility(View.GONE);
        } else {
            ll_page_scroll_seekbar.setVisibility(View.GONE);
        }
    }

    private void initBookmarkView(String pageID) {

        BookMarkView bookMarkView = new BookMarkView(this);
        bookMarkView.setResourceId(bookMarkView);
        bookMarkView.setUpIconFonts(Utils.getFontFilePath());
        if (mReaderType==EBookType.FIXEDEPUB)
        {
            bookMarkView.setGravitytoBookmark(Gravity.RIGHT);
        }
        bookMarkView.setlistner(new BoomarkActionListner() {
            @Override
            public void onBookmarkTap(View tapViiew) {
                if (SDKManager.getInstance().isReviewMode())//for review
                {
                    // In the new teacher review mode a bookmark tap does nothing. In every other
                    // case the bookmark popup opens.
                    if (SDKManager.getInstance().isNewTeacherReviewModeOn()) {

                    } else {
                        showDefaultBookmarkText((BookMarkView) tapViiew);
                    }
                } else {
                    showDefaultBookmarkText((BookMarkView) tapViiew);
                }
            }
        });

        // For these two client configurations the view is never attached to the renderer, but the
        // field below still keeps the latest one.
        if (!getResources().getBoolean(R.bool.is_sparkCapital_client) && !getResources().getBoolean(R.bool.is_FOSS))
        {
            renderView.setBookmarkView(bookMarkView,pageID);
        }
        bookmarkView = bookMarkView;
    }


    public void showDefaultBookmarkText(final BookMarkView bookMarkView) {

        // A fresh handler is built on every tap, so the field always refers to the popup shown
        // most recently.
        mBookmarkActionHandler = new CustomBookmarkActionHandler(this, bookMarkView, readerThemeSettingVo);
        mBookmarkActionHandler.setTheme(themeUserSettingVo);
        mBookmarkActionHandler.setBookmarkData(bookMarkView.getData());
        mBookmarkActionHandler.setAlertLayout(R.layout.bookmark_alert_new);
        // Both arrows are hidden, so placement depends only on the coordinates from
        // calculateLocation.
        mBookmarkActionHandler.getArrowUp().setVisibility(View.GONE);
        mBookmarkActionHandler.getArrowDown().setVisibility(View.GONE);
        mBookmarkActionHandler.addOnHandlerDismissListener(new CustomBookmarkActionHandler.OnHandlerDismissListener() {
            @Override
            public void onDismiss(BookMarkVO bookMarkVO) {

                if (bookMarkVO.getMode() != "D") {
                    bookMarkView.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
                    if (readerThemeSettingVo != null)
                        bookMarkView.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode()
                                .getBookmark().getSelectedIconColor()));
                    else
                        bookMarkView.setTextColor(Color.parseColor("#43dbf2"));
                } else {
                    setBookMarkVisibility(bookMarkView);
                }
                if (mReaderType == EBookType.REFLOWEPUB && bookMarkVO.getMode() != "M") {
                    bookMarkVO.setCFIBookMarkPath(SDKManager.getInstance().getCFIBookMarkPath());
                    bookMarkVO.setBookMarkPath(SDKManager.getInstance().getmBookMarkPath());
                }
                // A dismissal caused by an orientation change does not save the bookmark. It only
                // consumes the flag, so the next real dismissal saves again.
                if (!isOrientataionChanged)
                    onBookmarkSave(bookMarkVO);
                else
                    isOrientataionChanged = false;


            }
        });
        // The handler is anchored before calculateLocation runs, which measures the handler's root
        // view.
        mBookmarkActionHandler.locateView(bookMarkView);
        int[] bookmark_popup_co = calculateLocation(bookMarkView);


        mBookmarkActionHandler.showBookmark(bookMarkView, bookmark_popup_co);
    }

    public void customSearchPanel(boolean isClicked) {
        int height = (int) getResources().getDimension(R.dimen.container_height);
        int marginTop = (int) getResources().getDimension(R.dimen.margin_top);
        int marginBottom = (int) getResources().getDimension(R.dimen.margin_bottom);
        int marginLeft = (int) getResources().getDimension(R.dimen.margin_left);
        if (isClicked) {
            mElasticSearchCancel.setVisibility(View.VISIBLE);
            mElasticSearchPanel.setVisibility(View.VISIBLE);
            mTabSearchCancelButton.setVisibility(View.GONE);
            // All children are removed before being re-added with new weights, because adding a
            // view that still has a parent throws IllegalStateException.
            mTabSearchLayout.removeAllViews();
            // Clicked layout weights are 1:6:3 across cancel, search field and right container, so
            // the field gets 60% of the row.
            LinearLayout.LayoutParams leftparams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            mTabSearchLayout.addView(mElasticSearchCancel, leftparams);
            LinearLayout.LayoutParams middleparams = new LinearLayout.LayoutParams(
                    0,
                    height, 6);
            middleparams.setMargins(5, marginTop, 0, marginBottom);
            mTabSearchLayout.addView(mSearchTxtConatiner, middleparams);


            LinearLayout.LayoutParams rightparams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 3);
            mTabSearchLayout.addView(mSearchRightcontainer, rightparams);
        } else {
            mElasticSearchCancel.setVisibility(View.GONE);
            mElasticSearchPanel.setVisibility(View.GONE);
            mTabSearchCancelButton.setVisibility(View.VISIBLE);
            mTabSearchLayout.removeAllViews();
            // With weight 0 and width 0 the elastic cancel view takes no space. The field and
            // right container split 8:2.
            LinearLayout.LayoutParams leftparams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            mTabSearchLayout.addView(mElasticSearchCancel, leftparams);

            LinearLayout.LayoutParams middleparams = new LinearLayout.LayoutParams(
                    0,
                    height, 8);
            middleparams.setMargins(marginLeft, marginTop, 0, marginBottom);
            mTabSearchLayout.addView(mSearchTxtConatiner, middleparams);


            LinearLayout.LayoutParams rightparams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 2);
            mTabSearchLayout.addView(mSearchRightcontainer, rightparams);
        }
    }

    private int[] calculateLocation(View bmiView) {
        int horizontalLocation;
        int verticalLocation;
        int[] location = new int[2];
        int[] inSelectedLocation = new int[2];
        bmiView.getLocationOnScreen(inSelectedLocation);
        int x = inSelectedLocation[0];
        int y = inSelectedLocation[1];

        int iViewWidth = bmiView.getMeasuredWidth();
        int iViewHeight = bmiView.getMeasuredHeight();


        Rect anchorRect = new Rect(x, y, x + iViewWidth, y + iViewHeight);
        // The popup root is measured here so that the width and height read next are available
        // before it is shown.
        mBookmarkActionHandler.getRootView().measure(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);

        int popupWidth = mBookmarkActionHandler.getRootView().getMeasuredWidth();
        int popuoHeight = mBookmarkActionHandler.getRootView().getMeasuredHeight();

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int oWidth = display.getWidth();

        int hLocCalculation = anchorRect.left + iViewWidth / 2;
        int vLocCalculation = anchorRect.top;
        int lastLocCalculation = vLocCalculation + popuoHeight - 20;

        // Show below the anchor when the popup does not fit above it
        if (popuoHeight > y) {
            // Example: anchor top 100, popup height 250, so the popup is placed at the anchor's
            // bottom edge. With anchor top 600 instead, the else branch gives 600 + 250 - 20 =
            // 830.
            verticalLocation = anchorRect.bottom;
        } else {
            verticalLocation = lastLocCalculation;
        }
        // Shift left when the popup would run past the right edge of the screen
        if ((popupWidth - (iViewWidth / 2)) > (oWidth - hLocCalculation)) {
            // Example: popup width 300, anchor at x 1000 with width 40, screen width 1200. The
            // centre is 1020, only 180 px remain to the right and 280 are needed, so the popup
            // starts at 1020 - 300 + 5 = 725.
            horizontalLocation = (anchorRect.left + iViewWidth / 2) - popupWidth + 5;
        } else {
            horizontalLocation = hLocCalculation;
        }
        location[0] = horizontalLocation;
        location[1] = verticalLocation;
        return location;
    }

}
