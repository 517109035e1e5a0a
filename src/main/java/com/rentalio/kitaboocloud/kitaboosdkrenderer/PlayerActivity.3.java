package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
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
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.iconify.Typefaces;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightProvider;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkreadertheme.InsightReaderThemeController;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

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

    private LinearLayout mPageThumbnailcontainer;
    private Renderer renderView;
    private RelativeLayout mainview;
    private RelativeLayout mSearchRightcontainer;
    private LinearLayout mElasticSearchPanel, mElasticSearchCancel;
    private TextView mElasticSearchCancelIcon;
    private ServiceHandler mServicehandler;
    private View view;

    RelativeLayout mSearchTxtConatiner;
    private ListView mTabSearchList;
    private LinearLayout mTabSearchLayout;
    private TextView mTabSearchCancelButton, mTabSearchIcon, mNextIcon, mPrevIcon, mOpenSearchListIcon;
    private LinearLayout mSearchEmptyView;
    /**
     * This is read only when onCreate calls renderView.create, so a change takes effect on the
     * next launch of the activity.
     */
    public static float MAX_ZOOM_SCALE = 3.0f;

    private ScrollView mScrollView;

    private int mTopActionbarBackGroundColor;
    private int mBottomActionBarBackGroundColor;
    private int mTopActionBarItemColor;
    private int mBottomActionBarItemColor;
    private int mPentoolToolbarBackgroundColor;
    private int mPentoolToolbarItemColor;

    private Typeface typeface;
    private ThemeUserSettingVo themeUserSettingVo;

    private KeyboardHeightProvider keyboardHeightProvider;
    private IconButton mEqEditButton;
    private RecyclerView mTextAnnotationBottomBar;
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
    private LinearLayout mTextAnnotationParent;
    private TextView mNextPage, mPrevPage;
    private Typeface customTypeFace;
    boolean isMobile;
    private RelativeLayout mTimeLeftLayout;
    private TextView mTimeLeftShowing;

    /**
     * These persist across onStart calls, so a later check with missing dates reuses the last
     * parsed values.
     */
    int Expiredtime;
    int Starttime;
    String mStartdate, mLogindate, mExpireddate, mExpireddateTime;

    private ReaderThemeSettingVo readerThemeSettingVo;
    private Button mZoomTxt_100, mZoomTxt_125, mZoomTxt_150, mZoomTxt_175, mZoomTxt_200;
    private TextView mVerticalScrollTimeLeft;
    private TextView verticalScrollChapterName;
    private TextView verticalScrollPageno;
    private LinearLayout ll_page_scroll_seekbar;
    private JWTokenResponseVO jwTokenDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity (config change or restored process) closes at once instead of
        // rebuilding. The return skips every later step, so no views, listeners or the renderer
        // are set up on that path.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        // The font path is set before the layout is inflated, so views built from it can pick it
        // up.
        Utils.setFontFilePath("kitabooread.ttf");
        getTORResourcesFont();

        // The locale is applied before setContentView so the inflated layout resolves strings in
        // the saved locale. An empty stored value is passed through as is.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(PlayerActivity.this, "myPrefs", "locale", ""));
        }
        setContentView(R.layout.activity_sdk_reader);
        ll_page_scroll_seekbar = (LinearLayout) findViewById(R.id.ll_scroll_toast_container);
        ll_page_scroll_seekbar.setVisibility(View.GONE);
        verticalScrollChapterName = (TextView) findViewById(R.id.vertical_scroll_chapter);
        verticalScrollPageno = (TextView) findViewById(R.id.vertical_scroll_pageno);
        mVerticalScrollTimeLeft = ((TextView) findViewById(R.id.vertical_scroll_timeLeft));
        // With ADJUST_PAN the window is shifted, not resized, when the keyboard opens. The two
        // keyboard height providers below report its height to this activity.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mainview = (RelativeLayout) findViewById(R.id.activity_main);
        getReaderTyface();
        readerThemeSettingVo = InsightReaderThemeController.getInstance(this.getApplicationContext()).getReaderThemeUserSettingVo();
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);

        // An empty server_pointing string selects the constructor without an explicit server.
        // Either way this activity receives completion callbacks.
        if (getResources().getString(R.string.server_pointing).isEmpty())
            mServicehandler = new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID());
        else
            mServicehandler = new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID(), getResources().getString(R.string.server_pointing));
        mServicehandler.setServiceCompletedListener(this);

        jwTokenDetails = DBController.getInstance(this).getManager().getJWTokenDetails();

        // For the Infobase client jwTokenDetails and its user type must be non-null, or this line
        // throws. Generic accounts and FOSS builds get highlights and bookmarks off; everyone else
        // gets them on. The flags are set before renderView.create runs.
        if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
            if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")) {
                SDKManager.getInstance().setisHighlightEnable(false);
                SDKManager.getInstance().setIsBookmarkEnable(false);
            } else {
                SDKManager.getInstance().setisHighlightEnable(true);
                SDKManager.getInstance().setIsBookmarkEnable(true);
            }
        } else if (getResources().getBoolean(R.bool.is_FOSS)) {
            SDKManager.getInstance().setisHighlightEnable(false);
            SDKManager.getInstance().setIsBookmarkEnable(false);
        } else {
            SDKManager.getInstance().setisHighlightEnable(true);
            SDKManager.getInstance().setIsBookmarkEnable(true);
        }

        // The Renderer fragment comes from the inflated layout, so this must follow
        // setContentView. create receives the media_path intent extra and MAX_ZOOM_SCALE as read
        // at this moment.
        renderView = (Renderer) getSupportFragmentManager().findFragmentById(R.id.custom_layout);
        mPageThumbnailcontainer = (LinearLayout) findViewById(R.id.thumbnailview);
        mElasticSearchPanel = (LinearLayout) findViewById(R.id.elastic_search_panel);
        mElasticSearchCancel = (LinearLayout) findViewById(R.id.elastic_search_cancel_container);
        mSearchTxtConatiner = (RelativeLayout) findViewById(R.id.edittextholder);
        mSearchRightcontainer = (RelativeLayout) findViewById(R.id.search_right_container);
        themeUserSettingVo = KitabooSDKModel.getInstance().getThemeUserSettingVo();
        renderView.create(this, getIntent().getStringExtra("media_path"), MAX_ZOOM_SCALE);


        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The zoom panel is inflated without a parent and is not attached here. Clicks on its five
        // buttons go to this activity's onClick.
        view = layoutInflater.inflate(R.layout.zoom_level, null);


        mZoomTxt_100 = (Button) view.findViewById(R.id.zoom_100);
        mZoomTxt_125 = (Button) view.findViewById(R.id.zoom_125);
        mZoomTxt_150 = (Button) view.findViewById(R.id.zoom_150);
        mZoomTxt_175 = (Button) view.findViewById(R.id.zoom_175);
        mZoomTxt_200 = (Button) view.findViewById(R.id.zoom_200);


        mZoomTxt_100.setOnClickListener(this);
        mZoomTxt_125.setOnClickListener(this);
        mZoomTxt_150.setOnClickListener(this);
        mZoomTxt_175.setOnClickListener(this);
        mZoomTxt_200.setOnClickListener(this);

        mNextPage = findViewById(R.id.txtnext);
        mPrevPage = findViewById(R.id.txtprevious);

        mNextPage.setOnClickListener(this);
        mPrevPage.setOnClickListener(this);

        mScrollView = (ScrollView) findViewById(R.id.sv_search_layout_tab);
        mTabSearchLayout = (LinearLayout) findViewById(R.id.search_layout_tab);
        mTabSearchIcon = (TextView) findViewById(R.id.search_icon_text);
        mPrevIcon = (TextView) findViewById(R.id.search_prev_text);
        mNextIcon = (TextView) findViewById(R.id.search_next_text);

        mOpenSearchListIcon = (TextView) findViewById(R.id.search_maximize_text);
        mElasticSearchCancelIcon = (TextView) findViewById(R.id.elastic_search_cancel);
        mTabSearchCancelButton = (TextView) findViewById(R.id.search_cancel_text);
        mTabSearchList = (ListView) findViewById(R.id.searchListView);

        mTabSearchCancelButton.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getCrossIconColor()));
        // Eight radii give x and y for each of the four corners, all 2. The border is 1 wide in
        // the theme's popup border colour.
        mTabSearchList.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getPopupBackground()), new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 1, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getPopupBorder())));

        mSearchEmptyView = (LinearLayout) findViewById(R.id.empty_view_search_container);
        setEmptyTextView();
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

        if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
            // This runs on every launch and overwrites any font size the user stored under
            // font_size.
            com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this, "fontPrefs", "font_size", "xSmallFont");
        }

        if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
            // The key is per user and per book, userID_bookID_scroll_mode_H_V. It is rewritten on
            // each launch. Only a generic account whose reader scrolling mode is "false" gets
            // HORIZONTAL; all others get VERTICAL.
            String mDeviceFont = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_scroll_mode_H_V";
            if (getResources().getBoolean(R.bool.is_Infobase_Client) && jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount") && jwTokenDetails.getReaderScrollingMode().equalsIgnoreCase("false")) {
                com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(PlayerActivity.this, "setting_panel_pref", mDeviceFont, "HORIZONTAL");
            } else {
                com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(PlayerActivity.this, "setting_panel_pref", mDeviceFont, "VERTICAL");
            }

            // Same per user and per book key scheme for day/night. Only a generic account whose
            // reading mode is "Night" gets nightMode; all others get Day.
            String mDeviceFontInage = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode";
            if (getResources().getBoolean(R.bool.is_Infobase_Client) && jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount") && jwTokenDetails.getReaderReadingMode().equalsIgnoreCase("Night")) {
                com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(PlayerActivity.this, "setting_panel_pref", mDeviceFontInage, "nightMode");
            } else {
                com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(PlayerActivity.this, "setting_panel_pref", mDeviceFontInage, "Day");
            }

        }

        // Color.parseColor throws IllegalArgumentException on a malformed value. Every theme
        // colour read here must be a valid colour string.
        mTopActionbarBackGroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getBackground());
        mTopActionBarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getIconsColor());
        mBottomActionBarBackGroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getSideBottom().getBackground());
        mBottomActionBarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getSideBottom().getIconsColor());
        mPentoolToolbarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getNavigationArrowColor());
        mPentoolToolbarBackgroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getBackground());
        SDKManager.getInstance().setActivateTextAnnotationCallback(PlayerActivity.this);
        setTextAnnotationTextColorCollection();
        setTextAnnotationBackgroundColorCollection();
        SDKManager.getInstance().setBookmarkIconColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getSelectedIconColor());
        SDKManager.getInstance().setDefaultBookmarkIconColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getIconColor());
        SDKManager.getInstance().setProtractorEnable(false);

        mEqEditButton = (IconButton) findViewById(R.id.btnKeyboard);
        mEqEditButton.setOnClickListener(this);
        // This needs mNextPage, mPrevPage and readerThemeSettingVo already set, so it must stay
        // after their assignment.
        setTypeface();
        SDKManager.getInstance().setEpubEncryptionMode(getResources().getBoolean(R.bool.isEpubBookV1Encrypted));
        mTimeLeftLayout = findViewById(R.id.time_left_layout);
        mTimeLeftShowing = findViewById(R.id.time_left_textView);
        SDKManager.getInstance().setIsStickyNoteDoublePageMoveEnable(true);
        statusBarHeight(getResources());
    }

    /**
     * The no-result icon takes the typeface field as it is when this runs, so any later change to
     * that field does not reach this view. Text sizes are in sp.
     */
    private void setEmptyTextView() {
        ((TextView) findViewById(R.id.search_no_result_icon)).setTypeface(typeface);
        ((TextView) findViewById(R.id.search_no_result_icon)).setText("\u1e5d");
        ((TextView) findViewById(R.id.search_no_result_icon)).setAllCaps(false);
        ((TextView) findViewById(R.id.search_no_result_icon)).setTextSize(100);
        ((TextView) findViewById(R.id.search_no_result_icon)).setTextColor(getResources().getColor(R.color.search_edit_text_background_color));
        ((TextView) findViewById(R.id.no_result_text)).setTextColor(getResources().getColor(R.color.black));
        findViewById(R.id.no_result_text).setAlpha(0.5f);
        ((TextView) findViewById(R.id.no_result_text)).setTextSize(18);
    }

    /**
     * This styles the page arrows with the bookshelf icon font and the theme's navigation arrow
     * colour. Visibility is only ever set to VISIBLE here, never hidden.
     */
    public void setTypeface() {
        customTypeFace = Typefaces.get(getBaseContext(), getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mNextPage.setTypeface(customTypeFace);
        mNextPage.setAllCaps(false);
        mNextPage.setText(CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT);
        mNextPage.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getNavigationArrows()));

        mPrevPage.setTypeface(customTypeFace);
        mPrevPage.setAllCaps(false);
        mPrevPage.setText(CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS);
        mPrevPage.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getNavigationArrows()));

        // Page arrows are shown on ChromeOS devices
        if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
            mNextPage.setVisibility(View.VISIBLE);
            mPrevPage.setVisibility(View.VISIBLE);
        }
    }

    public void FullScreencall() {
        if (Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else {
            //for higher api versions.
            View decorView = getWindow().getDecorView();
            // Sticky immersive mode hides the navigation bar. A swipe shows it briefly and it
            // hides again without clearing the flags.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onStart() {
        // The session check runs before super.onStart, so the alert is requested before the
        // activity becomes visible.
        if (getResources().getBoolean(R.bool.is_voyger_client)) {
            checksessionexpired();
        }
        super.onStart();
    }

    // Dates are compared as yyyyMMdd numbers; only checked while offline
    private void checksessionexpired() {
        // If either date is null, Starttime and Expiredtime keep their previous values, 0 on the
        // first check. An offline check then always shows the alert, because today's number
        // exceeds 0.
        if (UserController.getInstance(this).getUserVO().getStartDate() != null && UserController.getInstance(this).getUserVO().getExpiryDate() != null) {
            mStartdate = UserController.getInstance(this).getUserVO().getStartDate();
            mExpireddate = UserController.getInstance(this).getUserVO().getExpiryDate();
            // Removing '-' turns yyyy-MM-dd into eight digits, at most 99991231, well inside int
            // range. Any other character left in the string, including a space or a time part,
            // makes parseInt throw NumberFormatException.
            mLogindate = mStartdate.replaceAll("[-+.^:,]", "");
            Starttime = Integer.parseInt(mLogindate);
            // Unlike the start date, spaces are stripped here too. A value with a time part
            // therefore becomes a longer digit string, and the int must still fit: more than ten
            // digits overflows int parsing.
            mExpireddateTime = mExpireddate.replaceAll("[-+ .^:,]", "");
            Expiredtime = Integer.parseInt(mExpireddateTime);
        }

        long Milliseconds = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date is taken in UTC. Near local midnight it can differ by one day from the
        // device's local date.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String mCurrentDate = sdf.format(new Date(Milliseconds));
        mCurrentDate = mCurrentDate.replaceAll("[-+.^:,]", "");
        int mCurrentDateDateTime = Integer.parseInt(mCurrentDate);
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
        } else if (mCurrentDateDateTime > Expiredtime || mCurrentDateDateTime < Starttime) {
            showSessionExpiredAlert();
        }
    }

}
