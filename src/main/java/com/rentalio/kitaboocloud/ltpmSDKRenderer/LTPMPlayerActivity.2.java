package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.bookreader.renderer.MPOFragment;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.BookInfo;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBookmarkActionHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightProvider;
import com.rentalio.kitaboocloud.sdkreadertheme.InsightReaderThemeController;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.serviceconstant.ServiceConstant;
import java.util.ArrayList;

/*
 * Reader screen activity: startup setup, theme colours, search panel layout,
 * bookmark handling and MPO fragment loading.
 */
public class LTPMPlayerActivity extends PlayerActivity implements MPOLayoutSizeChangeCallback, AddSenseCallBack {

    /**
     * Declare the maximum limit for Zoom In
     */
    public static float MAX_ZOOM_SCALE = (float) 4.0;
    boolean isMobile;
    private Typeface typeface;
    private KeyboardHeightProvider keyboardHeightProvider;
    private boolean IsClassAccociated = false;
    private String mthumbnailpath;
    private String mLastpageSync;
    private String mClassId;
    private String bookMode;

    private boolean mIsElasticSearch;
    private String mSearchQuery;
    private boolean isMPOPlaying;

    private WebView mAddContentWebView;
    private TextView mAddSenceCloseIcon;

    private String WAIT_TIME;
    private ShowAdSenseThread showAdSencethread;
    private ProgressBar mPageLoader;
    private RelativeLayout mGreyLayout;
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private String clientUserType;
    private ThemeUserSettingVo themeUserSettingVo;
    private int mTopActionbarBackGroundColor;
    private int mTopActionBarItemColor;
    private int mBottomActionBarBackGroundColor;
    private int mBottomActionBarItemColor;
    private int mPentoolToolbarBackgroundColor;
    private int mPentoolToolbarItemColor;
    private PentoolHelper penHelper;

    private FragmentTransaction MPOFragmentTransaction;
    private String accountType;
    private long bookId;
    private String bookVersion;
    private MPOFragment fragment;
    private boolean isMpolayoutVisible;
    private String isbn;
    CustomBookmarkActionHandler mBookmarkActionHandler;
    private LinearLayout mElasticSearchCancel;
    private TextView mElasticSearchCancelIcon;
    private LinearLayout mElasticSearchPanel;
    private boolean mIsMPOButtonClicked;
    private FrameLayout mMPOLayout;
    private TextView mNextIcon;
    private TextView mOpenSearchListIcon;
    private LinearLayout mPageThumbnailcontainer;
    private TextView mPrevIcon;
    private LinearLayout mSearchEmptyView;
    private RelativeLayout mSearchRightcontainer;
    RelativeLayout mSearchTxtConatiner;
    private ServiceHandler mServicehandler;
    private TextView mTabSearchCancelButton;
    private TextView mTabSearchIcon;
    private LinearLayout mTabSearchLayout;
    private ListView mTabSearchList;
    private RecyclerView mTextAnnotationBottomBar;
    private LinearLayout mTextAnnotationParent;
    private FrameLayout mainview;
    private Renderer renderView;
    private String token;
    private long userID;
    /**
     * Intent extra key for the book's encryption type.
     */
    private String EPUB_ENCR_TYPE = "encryptionType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The font path is set before any view or helper that reads Utils.getFontFilePath(), such
        // as the bookmark view.
        Utils.setFontFilePath("kitabooread.ttf");
        setContentView(R.layout.activity_sdksample_ltpm_reader);
        mainview = (FrameLayout) findViewById(R.id.activity_main);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21 (Lollipop).
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(com.rentalio.epubreader.R.color.grey_transparency));
        }

        getReaderTyface();
        // The window resizes for the soft keyboard; keyboard heights are also tracked by the
        // providers created below.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //hide the status bar of reader
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mServicehandler = new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID());

        renderView = (Renderer) getSupportFragmentManager().findFragmentById(R.id.ltpm_custom_layout);

        mPageThumbnailcontainer = (LinearLayout) findViewById(R.id.thumbnailview);

        //Below views are used for search functionality
        mElasticSearchPanel = (LinearLayout) findViewById(R.id.elastic_search_panel);
        mElasticSearchCancel = (LinearLayout) findViewById(R.id.elastic_search_cancel_container);
        mSearchTxtConatiner = (RelativeLayout) findViewById(R.id.edittextholder);
        mSearchRightcontainer = (RelativeLayout) findViewById(R.id.search_right_container);
        themeUserSettingVo = KitabooSDKModel.getInstance().getThemeUserSettingVo();


        // This needs renderView from the fragment lookup above; MAX_ZOOM_SCALE is read here, so
        // later changes to it have no effect on this reader.
        renderView.create(this, getIntent().getStringExtra("media_path"), MAX_ZOOM_SCALE);


        mTabSearchLayout = (LinearLayout) findViewById(R.id.search_layout_tab);
        mTabSearchIcon = (TextView) findViewById(R.id.search_icon_text);
        mPrevIcon = (TextView) findViewById(R.id.search_prev_text);
        mNextIcon = (TextView) findViewById(R.id.search_next_text);
        mOpenSearchListIcon = (TextView) findViewById(R.id.search_maximize_text);
        mElasticSearchCancelIcon = (TextView) findViewById(R.id.elastic_search_cancel);
        mTabSearchCancelButton = (TextView) findViewById(R.id.search_cancel_text);
        mTabSearchList = (ListView) findViewById(R.id.searchListView);
        mTabSearchList.setVisibility(View.GONE);



        mSearchEmptyView = (LinearLayout) findViewById(R.id.empty_view_search_container);

        mSearchEmptyView.setVisibility(View.GONE);

        mMPOLayout = (FrameLayout) findViewById(R.id.mpo_layout);

        clientUserType = UserController.getInstance(this).getUserVO().getClientUserType();
        // isMobile is copied into SDKManager after the book starts playing.
        isMobile = Utility.isDeviceTypeMobile(this);
        UserController.getInstance(this).getUserVO().registerProfilePicStatus(this);

        setHighlightArray();

        mTextAnnotationBottomBar = (RecyclerView) findViewById(R.id.text_annotation_container);
        initProcessDilog();
        mTextAnnotationParent = (LinearLayout) findViewById(R.id.text_annotation_parent);
        textAnnotationKeyboardHeightProvider = new TextAnnotationKeyboardHeightProvider(this);
        textAnnotationKeyboardHeightProvider.setKeyboardHeightObserver(this);


        getBitmap();
        keyboardHeightProvider = new KeyboardHeightProvider(this);
        keyboardHeightProvider.setKeyboardHeightObserver(this);
        /**
         * Set the font size as extra small for this client build
         */

        if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
            // For this client the font size preference is forced to "xSmallFont" on every launch,
            // overwriting any user choice.
            com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this, "fontPrefs", "font_size", "xSmallFont");

        }
        readerThemeSettingVo = InsightReaderThemeController.getInstance(getApplicationContext()).getReaderThemeUserSettingVo();

        // Toolbar theme Applied
        mTopActionbarBackGroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getBackground());
        mTopActionBarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getIconsColor());
        mBottomActionBarBackGroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getSideBottom().getBackground());
        mBottomActionBarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getSideBottom().getIconsColor());
        mPentoolToolbarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor());
        mPentoolToolbarBackgroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getBackground());


        mAddContentWebView = (WebView) findViewById(R.id.linkwebview);
        mAddSenceCloseIcon = (TextView) findViewById(R.id.addSenceClose);
        mAddSenceCloseIcon.setTypeface(typeface);
        mAddSenceCloseIcon.setAllCaps(false);
        mAddSenceCloseIcon.setText("2");
        mAddSenceCloseIcon.setOnClickListener(this);
        mPageLoader = (ProgressBar) findViewById(R.id.webloader);
        mGreyLayout = (RelativeLayout) findViewById(R.id.grey_view);

        SDKManager.getInstance().setActivateTextAnnotationCallback(this);
        setTextAnnotationTextColorCollection();
        setTextAnnotationBackgroundColorCollection();
        // Any running ad thread is stopped before a new one may start.
        if (showAdSencethread != null) {
            showAdSencethread.stopThread();
        }
        // The ad thread runs only for these four client user types and only when a "time_interval"
        // preference is stored.
        if (clientUserType.equalsIgnoreCase("ADT") || clientUserType.equalsIgnoreCase("KIT") || clientUserType.equalsIgnoreCase("ADF") || clientUserType.equalsIgnoreCase("KIF")) {
            WAIT_TIME = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs",
                    "time_interval", "");
            if (!TextUtils.isEmpty(WAIT_TIME)) {
                // The interval must be numeric; Long.parseLong throws NumberFormatException
                // otherwise.
                showAdSencethread = new ShowAdSenseThread(this, Long.parseLong(WAIT_TIME));
                showAdSencethread.start();
            }
        }

    }

    private void setEmptyTextView() {


        ((TextView) findViewById(R.id.search_no_result_icon)).setTypeface(typeface);
        ((TextView) findViewById(R.id.search_no_result_icon)).setText("\u1e5d");
        ((TextView) findViewById(R.id.search_no_result_icon)).setAllCaps(false);
        ((TextView) findViewById(R.id.search_no_result_icon)).setTextSize(100);
        ((TextView) findViewById(R.id.search_no_result_icon)).setTextColor(getResources().getColor(R.color.search_edit_text_background_color));
        ((TextView) findViewById(R.id.no_result_text)).setTextColor(getResources().getColor(R.color.black));
        ((TextView) findViewById(R.id.no_result_text)).setAlpha(0.5f);
        ((TextView) findViewById(R.id.no_result_text)).setTextSize(18);


    }

    /**
     * Override the callback to hit service after reader have set the initial configuration.
     */
    @Override
    public void onReaderAttached() {

        // Page history is cleared before the book is opened so a previous session's back stack is
        // not reused.
        clearPageHistoryData();


        // Book and user ids default to 0 when their extras are absent.
        bookId = getIntent().getLongExtra("book_id", 0);
        bookVersion = getIntent().getStringExtra("version");
        bookMode = getIntent().getStringExtra("booktype");
        if (bookMode != null) {
            SDKManager.getInstance().setBookMode(bookMode);
        }
        userID = getIntent().getLongExtra("UserID", 0);
        // The token falls back to an empty string when the extra is absent, not null.
        token = getIntent().hasExtra("token") ? getIntent().getStringExtra("token") : "";

        isbn = getIntent().getStringExtra("ISBN");
        // Elastic search mode is on only when "searchQuery" is present and non-empty.
        mIsElasticSearch = (getIntent().getExtras().getString("searchQuery") != null && !getIntent().getExtras().getString("searchQuery").isEmpty()) ? true : false;
        mSearchQuery = getIntent().getExtras().getString("searchQuery");
        KitabooSDKModel.getInstance().setUserID(userID);
        KitabooSDKModel.getInstance().setUserToken(token);
        SDKManager.getInstance().setIsEncrypt(getIntent().getBooleanExtra("isEncrypt", false));
        accountType = getIntent().getStringExtra("Rolename");
        SDKManager.getInstance().setRoleName(accountType);
        IsClassAccociated = getIntent().getExtras().getBoolean("classAssociated", false);
        SDKManager.getInstance().setClassAssociated(IsClassAccociated);
        mthumbnailpath = getIntent().getStringExtra("media_path");

        // BookInfo takes the media path, id, ISBN and the extra named by EPUB_ENCR_TYPE.
        BookInfo mBook = new BookInfo(getIntent().getStringExtra("media_path"), bookId, getIntent().getStringExtra("ISBN"), getIntent().getStringExtra(EPUB_ENCR_TYPE));
        mBook.setBookEncrypt(getIntent().getBooleanExtra("isEncrypt", false));

        mLastpageSync = getIntent().getStringExtra("lastPageSync");
        mClassId = getIntent().getStringExtra("classID");
        String analyticData = DatabaseManager.getInstance(this).getAnalytics(userID, bookId);
        // When online, stored analytics are sent with the UGC background service; when offline
        // they are handed to AnalyticsManager instead.
        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
            KitabooAnalytics mAnalytics = new KitabooAnalytics();
            String mJsonORequestString = mAnalytics.getKitabooAnalytics(analyticData, mClassId, mLastpageSync, this);
            mServicehandler.sendBackgroundServiceforUGC(bookId, userID, accountType, bookVersion, mJsonORequestString, this);
        } else {


            AnalyticsManager.getInstance(this).setOfflinedata(analyticData);
        }


        renderView.setDefaultLoaderColor(getResources().getColor(R.color.kitaboo_main_color));
        renderView.hideDefaultActionButtons();
        initHighlightPopup();
        penHelper = new PentoolHelper(this, themeUserSettingVo);

        // The book is played only after the loader colour, default buttons, highlight popup and
        // pen helper are set up.
        renderView.playBook(mBook);

        if (isMobile) {
            SDKManager.getInstance().setIsmobile(true);


        } else {
            SDKManager.getInstance().setIsmobile(false);

        }
        if (SDKManager.getInstance().getBookMpoList() != null && SDKManager.getInstance().getBookMpoList().size() > 0) {

            if (SDKManager.getInstance().getBookMpoList() != null && SDKManager.getInstance().getBookMpoList().size() > 0) {
                // Each pass replaces the fragment in mpo_layout, so only the last MPO in the list
                // ends up attached. The layout stays hidden and the playing and clicked flags are
                // reset.
                for (LinkVO mpo_model : SDKManager.getInstance().getBookMpoList()
                ) {
                    mIsMPOButtonClicked = false;
                    isMPOPlaying = false;
                    String mpoUrl = String.format(ServiceConstant.MPO_PLAYER_URL, mpo_model.getUrl());
                    mMPOLayout.setVisibility(View.GONE);
                    isMpolayoutVisible = false;
                    fragment = new MPOFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("mpo_url", mpoUrl);
                    fragment.setArguments(arguments);
                    MPOFragmentTransaction = getFragmentManager().beginTransaction();
                    MPOFragmentTransaction.replace(R.id.mpo_layout, fragment, "MPO_Fragment");
                    // commitAllowingStateLoss does not throw if the activity state was already
                    // saved, but this transaction may then be lost on restore.
                    MPOFragmentTransaction.commitAllowingStateLoss();
                }
            }

        }


    }

    @Override
    public void onPageLoadingStart(IPage page) {
        // The progress dialog is hidden as soon as any page starts loading.
        hideDialog();
        Log.d("onPageLoadingStart", page.getPageID() + "");


    }

    /**
     * Clear Array list if SDk comes from search page and if previous array list data is available
     */
    private void clearPageHistoryData() {

        // The history cursor is reset to -1 only when the stack is non-empty; an empty stack
        // leaves it unchanged.
        ArrayList<Integer> historyStack = SDKManager.getInstance().getHistoryStack();
        if (historyStack.size() > 0) {
            SDKManager.mCurserPosition = -1;
            historyStack.clear();
        }
    }

    /**
     * This function will apply theme to bookmark view
     *
     * @param mpagebookmarkpath Path of the bookmark UI File
     */
    private void initBookmarkView(String mpagebookmarkpath) {
        BookMarkView bookMarkView = new BookMarkView(this);
        bookMarkView.setUpIconFonts(Utils.getFontFilePath());
        bookMarkView.setlistner(new BoomarkActionListner() {
            @Override
            public void onBookmarkTap(View paramView) {
                showDefaultBookmarkText((BookMarkView) paramView);
            }
        });
        // This client gets no bookmark view on the page.
        if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
            renderView.setBookmarkView(bookMarkView, mpagebookmarkpath);
        }
    }

    @Override
    public void showDefaultBookmarkText(final BookMarkView v) {
        // A new handler is created on each tap, replacing the previous one in
        // mBookmarkActionHandler; calculateLocation reads that field.
        mBookmarkActionHandler = new CustomBookmarkActionHandler(this, v, readerThemeSettingVo);
        mBookmarkActionHandler.setTheme(themeUserSettingVo);
        mBookmarkActionHandler.setBookmarkData(v.getData());
        mBookmarkActionHandler.setAlertLayout(R.layout.bookmark_alert_new);
        mBookmarkActionHandler.getArrowUp().setVisibility(View.GONE);
        mBookmarkActionHandler.getArrowDown().setVisibility(View.GONE);
        mBookmarkActionHandler.addOnHandlerDismissListener(new CustomBookmarkActionHandler.OnHandlerDismissListener() {
            @Override
            public void onDismiss(BookMarkVO bookMarkVO) {
                if (bookMarkVO.getMode() != "D") {
                    v.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
                    if (themeUserSettingVo != null) {
                        v.setTextColor(Color.parseColor(themeUserSettingVo.get_reader_bookmark_selected_color()));
                    } else {
                        v.setTextColor(Color.parseColor("#43dbf2"));
                    }
                } else {
                    setBookMarkVisibility(v);
                }
                // The bookmark is saved after the icon is updated, whatever the mode.
                onBookmarkSave(bookMarkVO);

            }
        });
        // The view is located before the position is calculated, and calculateLocation measures
        // the handler's root view.
        mBookmarkActionHandler.locateView(v);
        mBookmarkActionHandler.showBookmark(v, calculateLocation(v));
    }

    /**
     * Lays out the search panel for elastic search mode or for normal search mode.
     *
     * @param isSearchMode true to show the elastic search panel, false for the normal search panel
     */
    @Override
    public void customSearchPanel(boolean isSearchMode) {


        // Dimensions are truncated to whole pixels by the int cast.
        int mContainerheight = (int) getResources().getDimension(R.dimen.container_height);
        int mMarginTop = (int) getResources().getDimension(R.dimen.margin_top);
        int mMarginBottom = (int) getResources().getDimension(R.dimen.margin_bottom);
        int mMarginLeft = (int) getResources().getDimension(R.dimen.margin_left);

        if (isSearchMode) {
            mElasticSearchCancel.setVisibility(View.VISIBLE);
            mElasticSearchPanel.setVisibility(View.VISIBLE);
            mTabSearchCancelButton.setVisibility(View.GONE);

            // The row is emptied first so the three views can be re-added in this order; addView
            // throws if a child still has a parent.
            mTabSearchLayout.removeAllViews();
            // Widths are 0 and split by weight, with a total of 10. Example: a 1000 px row gives
            // cancel 50, text field 650 and right container 300.
            LinearLayout.LayoutParams mElasticParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
            mTabSearchLayout.addView(mElasticSearchCancel, mElasticParam);

            LinearLayout.LayoutParams mEditTextparam = new LinearLayout.LayoutParams(0, mContainerheight, 6.5f);
            mEditTextparam.setMargins(mMarginLeft, mMarginTop, 0, mMarginBottom);
            mTabSearchLayout.addView(mSearchTxtConatiner, mEditTextparam);

            LinearLayout.LayoutParams mSearchRightParameters = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3.0f);
            mTabSearchLayout.addView(mSearchRightcontainer, mSearchRightParameters);
        } else {
            mElasticSearchCancel.setVisibility(View.GONE);
            mElasticSearchPanel.setVisibility(View.GONE);
            mTabSearchCancelButton.setVisibility(View.VISIBLE);

            mTabSearchLayout.removeAllViews();
            // Cancel is GONE and has weight 0, so text and right containers split 8:2. Example:
            // 800 and 200 px of a 1000 px row.
            LinearLayout.LayoutParams mElasticParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.0f);
            mTabSearchLayout.addView(mElasticSearchCancel, mElasticParam);

            LinearLayout.LayoutParams mEditTextparam = new LinearLayout.LayoutParams(0, mContainerheight, 8.0f);
            mEditTextparam.setMargins(mMarginLeft, mMarginTop, 0, mMarginBottom);
            mTabSearchLayout.addView(mSearchTxtConatiner, mEditTextparam);

            LinearLayout.LayoutParams mSearchRightParameters = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
            mTabSearchLayout.addView(mSearchRightcontainer, mSearchRightParameters);
        }

    }

    /**
     * This will calculate the position for bookmark view
     *
     * @param view BookmarkView
     * @return an array of integer that is containing left,top position of bookmark
     */
    private int[] calculateLocation(View view) {

        // Result is {x, y} in screen coordinates, passed to showBookmark.
        int[] location = new int[2];
        int[] location1 = new int[2];
        view.getLocationOnScreen(location1);

        int leftToScreen1 = location1[0];
        int topToScreen1 = location1[1];
        int width1 = view.getMeasuredWidth();
        int height1 = view.getMeasuredHeight();
        Rect rcLocation1 = new Rect(
                (leftToScreen1),
                (topToScreen1),
                (leftToScreen1 + width1),
                (topToScreen1 + height1));
        // The popup root is measured here because it has no measured size before it is shown;
        // popUpWidth and popUpHeight depend on this call.
        mBookmarkActionHandler.getRootView().measure(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int popUpWidth = mBookmarkActionHandler.getRootView().getMeasuredWidth();
        int popUpHeight = mBookmarkActionHandler.getRootView().getMeasuredHeight();
        Display display = ((WindowManager) this.getSystemService(this.WINDOW_SERVICE)).getDefaultDisplay();
        int screenWidth = display.getWidth();
        // Horizontal centre of the bookmark view, used as the anchor x when the popup fits to the
        // right.
        int left1 = rcLocation1.left + width1 / 2;
        // Popup top is the view top plus the popup height, minus 20 px. Example: 40 + 200 - 20 =
        // 220.
        int top1 = (rcLocation1.top + (popUpHeight)) - 20;//to display as actuall pop out

        // If the popup is taller than the space above the view, it is placed at the view's bottom
        // edge; otherwise it uses top1. Example: a 60x60 view at (900, 40) with a 300x200 popup
        // gives 200 > 40, so y = 40 + 60 = 100.
        int popOutTop = popUpHeight > topToScreen1 ? rcLocation1.bottom : top1;//calculate the popout handler y position

        // If the popup, less half the view width, does not fit to the right of the view centre, it
        // is shifted left so it ends about 5 px past the centre. Example: with screen width 1080,
        // left1 is 930; 300 - 30 = 270 > 150, so x = 900 + 30 - 300 + 5 = 635.
        int tempX = (popUpWidth - (width1) / 2) > (screenWidth - left1) ? rcLocation1.left + (width1) / 2 - popUpWidth + 5 : left1;

        location[0] = tempX;
        location[1] = popOutTop;
        return location;

    }

    @Override
    public void setBookMarkVisibility(BookMarkView v) {

        // The "added" icon is shown only when the bookmark has a non-empty title and is marked
        // available; otherwise the plain icon is shown.
        if ((!TextUtils.isEmpty(v.getData().getBookmarkTitle()))
                && (v.isBookmarkavailable())) {
            v.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
            // Theme colours are used when a theme is set; otherwise fixed fallback colours apply.
            if (themeUserSettingVo != null) {
                v.setTextColor(Color.parseColor(themeUserSettingVo.get_reader_bookmark_selected_color()));
            } else {
                v.setTextColor(Color.parseColor("#43dbf2"));
            }
        } else {
            v.setText(PlayerUIConstants.BM_IC_TEXT);
            if (themeUserSettingVo != null) {
                v.setTextColor(Color.parseColor(themeUserSettingVo.get_reader_bookmark_default_color()));
            } else {
                v.setTextColor(Color.parseColor("#a9a9a9"));
            }
        }
    }


}
