/*
 * Runs the bookshelf screen: a pager of category tabs, a top bar with search, profile and
 * access-code icons, and a search view that replaces the toolbar and tabs while results are
 * listed. Setup passes through the base class: onCreate calls init and invokeParent, and the
 * overridden hooks (initialization, setListeners, setThemeColor,
 * onInitializationOfBookshelfCompleted and others) fill in views, listeners and the pager. A
 * search either filters the user's books from the local database or sends an elastic search
 * request whose reply arrives in requestCompleted. Both routes end in
 * performOperationOnSearchData, which refills filteredDataForSearch for the search adapter. Sort
 * choices are written to shared preferences before the pager adapter is asked to re-sort. Sign-out
 * goes through a confirmation dialog, logs the user out in the database, resets fields and starts
 * a login screen in a cleared task; many steps branch on client-specific boolean resources.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.KitabooBookCollectionActivity;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.BookshelfSearchAdapter;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.helpscreen.HelpScreenActivity;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.WorldbookElasticSearchFragment;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchPojo.Hit;
import com.rentalio.service.response.ElasticSearchPojo.Source;
import com.rentalio.service.response.ElasticSearchResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;

/**
 * The activity is its own listener for tab changes, clicks, editor actions, service replies and
 * radio-group changes. onClick tells click sources apart by view id, requestCompleted by request
 * type, and onCheckedChanged by the checked button's tag and label.
 */
public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener, IServiceResponseListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Extra key and value sent to HelpScreenActivity in startHelpScreenActivity, so it knows which
     * screen's icons the entries describe.
     */
    private static final String                  HELPSCREEN_TYPE                    = "HELPSCREEN_TYPE";
    private static final String                  BOOKSHELF                          = "BookShelf";
    /**
     * Reset to 0 in onSignOut, together with count and othersCategoryVO.
     */
    private int                                  mSelectedCategoryPosition          = 0;
    private int                                  count                              = 0;
    private UserCategoryVO                       othersCategoryVO                   = null;
    private Typeface                             typeFace, customTypeFace;
    private FrameLayout                          mainLayout;
    private CustomViewPager                      categoryPager;
    private ViewPagerAdapter                     adapter;
    private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
    private KitabooBookCollectionActivity.CategoryBookAdapter mCategoryBookAdapter;
    private TextView                             mTvPowerBy;
    private TabLayout                            tabLayout;
    private Toolbar                              toolbar;
    private Context                              mContext;
    private DrawerLayout                         mDrawerLayout;
    private ActionBarDrawerToggle                mDrawerToggle;
    private BookShelfDBManager                   bookShelfDBManager;
    ArrayList<IUserCategory>                     allCategoriesList;
    ArrayList<IBook>                             booksPercategoryList;
    private KitabooSwipeRefreshLayout            mSwipeRefreshLayout;
    private CircleImageView                      mUserProfilePic;

    private FrameLayout                          mTopbarContainer;
    private FrameLayout                          mBookshelfFooterLayout;
    private RelativeLayout      mAceesCodeConatiner;
    View                        view;
    private View                SortPopupView;
    private View                CategorySortPopupView;
    private RelativeLayout      mClientLayout;
    private TextView            mVersionTex;
    private TextView            mTextTers, mTvPoweredbyLogo;
    private TextView            mTextprivacyPolicy;
    private Button              mRefreshButton;
    private Button              mBtnSignout;
    private RelativeLayout      mPopup;
    private TextView            mAccountsPage, mHelpIcon;
    private RelativeLayout      mUserLayout, mTopbar_popup;
    private RelativeLayout      mEditSearchLayout;
    private RelativeLayout      mAboutUsLayout;
    private TextView            mTextAboutUS;
    private TextView            mTxtviewUserName;
    private TextView            mAcesCodeIcon, mAceesCodeIcon, mProfileIcon;
    private TextView            mProfilePicIcon, mSearchIcon, btnDropDownArrow;
    private TextView            mAceesCodeTxt;
    private RelativeLayout      mProfileContainer;
    private RelativeLayout      mAddContentContainer;
    private TextView            mAddContentIcon, mAddContentIconTab, mAddContentTxt;
    private TextView            mProfileTxt, tvMagnifier, mTxtRedeemCode;
    private TextView            mSortByTxt, mSortByIcon, mSortByIconTab, mCategorySortByIconTab, mSortByISBNTxt ,mCategorySortbyIcon;
    private RadioButton         mTitleTxtAtoZ, mTitleTxtZtoA, mAuhtorTxtAtoZ, mAuthorTxtZtoA, mAscendingISBN, mDescendingISBN, mtxtOldtoNew, mtxtNewtoOld, mCategoryTxtAtoZ, mCategoryTxtZtoA;
    private RadioButton         mTitleAtoZRadioBtn;
    private View                mSortByAuhtorViewline ;
    private TextView            mCategorySortbyTxt;
    private LinearLayout        mSearchLayout;
    private RelativeLayout      mSortBycontainer, mCategorySortbyContainer, mEdittextholder;
    PopupWindow                 popupwindow_obj;
    PopupWindow                 mProfileSettingPopup;
    private PopupWindow         sort_layout_popup, category_sort_layout_popup;
    private PopupWindow         mSignOutShowPopup;
    private RelativeLayout      mSortBymainLayout;
    private RadioGroup          mSortbyRadioGroup, mCategorySortRadioGroup;
    private ProgressBar         loader;
    private TextView            tvTotalSearchedResult;
    private TextView            mSearchBack;
    private TextView            btnSearchCancel;
    private RelativeLayout      rlRecyclerViewContainer;
    private RecyclerView        search_recycler_view;
    public  ThemeParent         theme;
    private String              customBookID;
    private Toolbar             bookshelfMainToolbar;
    private Toolbar             bookshelfSearchToolbar;
    private EditText            etSearchBox;
    private ImageView           mImgLogo;
    private TextView            mTvCategroyIcon;
    /**
     * Subtracted from the on-screen y of every help-screen entry. statusBarHeight sets it during
     * onCreate; it stays 0 for any device model not listed there.
     */
    private int                 notificationBarHeight = 0;
    private IBook mRootBook;
    private BookshelfSearchAdapter bookshelfSearchAdapter;
    /**
     * The list given to BookshelfSearchAdapter when initialize builds it. Every search path clears
     * it and refills it in place, then notifies the adapter, so the field must never be pointed at
     * a different list.
     */
    private ArrayList<UserBookVO>     filteredDataForSearch;
    private BookshelfEditSerach mSearchBox;
    private TextView mSettingIcon, mSettingText, mEmailText, mProfileText;
    /**
     * Fields sent with the most recent server search. The reply filter also receives it, and
     * performWorldBookSearch reads it when a query is empty.
     */
    private JSONArray                  searchFieldJsonArray;
    private ReaderThemeSettingVo readerThemeSettingVo;
    /**
     * Filled only by checksessionexpired: the date strings with separator characters removed, and
     * the int values parsed from them.
     */
    String mStartdate, mExpireddate, mLogindate, mExpireddateTime;
    int Starttime, Expiredtime;
    private Button mcircleImageView1;

    private WorldbookElasticSearchFragment worldbookElasticSearchFragment;
    private String sortBy;
    private UserSettingVO mUserSettingVO;
    /**
     * Scope passed with a search. onEditorAction and the multi-select branch of
     * performWorldBookSearch both set it to "both".
     */
    private String mSearchWouldBeON;
    /**
     * Text of the last search. It is kept because the server reply comes back later in
     * requestCompleted, and the dropdown fragment receives it as SEARCH_TEXT.
     */
    private String mSearchquery;
    private static String mSearchText = "";
    /**
     * Help-screen entries added by the global-layout listeners; the help activity starts once it
     * holds three.
     */
    private ArrayList<HelpVo> _collOfHelp;
    /**
     * Set by setLocale. onConfigurationChanged applies it again, so a system configuration change
     * keeps the language that was chosen.
     */
    private Locale mLocale;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Base-class setup runs before the locale is applied and before the content view is set.
        super.init();

        // For the is_nanoq_greenland flag, the language stored under "locale" in myPrefs is
        // applied before setContentView, so the layout inflates with that language's strings.
        // setLocale also calls onConfigurationChanged directly. At that point adapter and
        // mainLayout are still null, which is why that method checks both.
        if(getResources().getBoolean(R.bool.is_nanoq_greenland)){
            setLocale(Utils.getSharedPreferenceStringValue(this,"myPrefs","locale",""));
        }
        Intent intent = getIntent();

        // Extras are read only on first creation. After a recreation customBookID keeps its
        // default of null, and the popup-visible flag is reset only when extras exist.
        if (savedInstanceState == null) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                customBookID = null;
            } else {
                customBookID = bundle.getString(Constants.CUSTOME_BOOK_ID);
                GlobalDataManager.getInstance().setAnyPopupVisible(false);
            }
        }
        setContentView(R.layout.bookshelf_activity);
        // Receives the same layout id and saved state. The saved bundle is later passed to
        // onInitializationOfBookshelfCompleted, which restores the pager adapter from its
        // "Adapter" entry.
        super.invokeParent(intent, 0, R.layout.bookshelf_activity, savedInstanceState);

        // Phones are locked to portrait. Tablets may rotate, which is why onConfigurationChanged
        // handles the help overlay again.
        if (Utils.isMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // For the ltpm client, when the global manager reports no categories, an informational
        // alert is shown. Its OK callback does nothing, so the screen stays as it is after
        // dismissal.
        if (getResources().getBoolean(R.bool.is_ltpm_client) && GlobalDataManager.getInstance().isNoCategoriesFound()) {
            View mainView = new View(this);
            DialogUtils.showOKAlert(mainView, 1, this, getResources().getString(R.string.alert_title), "No Categories found for the logged user", new OnDialogOkActionListner() {
                @Override
                public void onOKClick(View anchor) {

                }
            });

        }

        mainLayout = (FrameLayout) findViewById(R.id.main_bookshelf_layout);

        // The help overlay is hidden only when the database marks the bookshelf help as seen for
        // this user and the "bookplayerfirsttime" preference is false. Otherwise it is shown in
        // portrait, and in landscape only on non-phone devices. A phone in landscape runs neither
        // help method and leaves mainLayout as the layout set it.
        if (getResources().getBoolean(R.bool.isHelpvisible)) {
            if (DBController.getInstance(BookShelfActivity.this).getManager().isBookShelfHelpScreenSeen(UserController.getInstance(this).getUserVO().getUserID()) && !Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false)) {
                mainLayout.setVisibility(View.GONE);
            } else {
                //Landscape mode requires extra handling for add access code and profile icon.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    showHelpScreenNew();

                } else {
                    if(!Utility.isDeviceTypeMobile(this)) {
                        showHelpScreenNewLandScape();
                    }
                }
            }
        } else {
            mainLayout.setVisibility(View.GONE);
        }
        // Runs before the first layout pass, so the help listeners registered above already read
        // the final notificationBarHeight when they fire.
        statusBarHeight(getResources());
    }

    @Override
    protected void onResume() {
        // Re-enables the icon that onClick disables when it opens NewProfileSetting, so repeated
        // taps cannot start the settings screen twice before this screen resumes.
        mProfilePicIcon.setEnabled(true);
        // The stored locale is applied again on every resume, so a language saved while another
        // screen was in front takes effect here.
        if(getResources().getBoolean(R.bool.is_nanoq_greenland)){
            setLocale(Utils.getSharedPreferenceStringValue(this,"myPrefs","locale",""));
        }
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets later getIntent calls, such as jumpToBookForBookId, see the
        // new extras. The tabs are then rebuilt, and the pager moves to the tab titled by the
        // all_tab string before its fragment's first-time setup runs again.
        setIntent(intent);
        refreshTabs();
        if (adapter != null) {
            adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
            adapter.getCurrentFragment().firstTimeCall();
        }
    }



    @Override
    protected void onStart() {

        // The offline session check runs only for the is_voyger_client flag, and before
        // super.onStart.
        if (getResources().getBoolean(R.bool.is_voyger_client)){
            checksessionexpired();
        }
        super.onStart();
    }

    /**
     * Compares today's UTC date with the user's start and expiry dates as plain numbers.
     * yyyy-MM-dd with the dashes removed becomes an eight-digit yyyyMMdd value, so a later day
     * always gives a larger number. When either date is missing, Starttime and Expiredtime keep
     * whatever values they already held.
     */
    private void checksessionexpired() {

        //Check for the session expiry if the user is offline
        if (UserController.getInstance(this).getUserVO().getStartDate() != null && UserController.getInstance(this).getUserVO().getExpiryDate() != null){
            mStartdate = UserController.getInstance(this).getUserVO().getStartDate();
            mExpireddate = UserController.getInstance(this).getUserVO().getExpiryDate();

            // Removes the characters - + . ^ : and , (the expiry pattern also removes spaces).
            // What remains must be digits that fit in an int, or Integer.parseInt throws
            // NumberFormatException.
            mLogindate = mStartdate.replaceAll("[-+.^:,]","");
            Starttime = Integer.parseInt(mLogindate);
            mExpireddateTime = mExpireddate.replaceAll("[-+ .^:,]","");
            Expiredtime = Integer.parseInt(mExpireddateTime);
        }
        long millis=System.currentTimeMillis();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        int timestamp = Integer.parseInt(sdf.format(new Date(millis)).replaceAll("[-+.^:,]",""));

        // The comparison only matters with no network connection. When online, this method shows
        // no alert.
        if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(BookShelfActivity.this)) {
            // Expired when today is on or after the expiry day, or before the start day.
            if (timestamp >= Expiredtime || timestamp < Starttime) {
                showSessionExpiredAlert();
            }
        }
    }

    /**
     * The help list is wrapped in a HashMap under key 0 and sent as the serializable "coll" extra.
     * The result comes back to onActivityResult with request code 777, and only its
     * closeMainLayout extra is read there.
     */
    private void startHelpScreenActivity() {
        Intent intent = new Intent(BookShelfActivity.this, HelpScreenActivity.class);
        HashMap<Integer, Object> collOfHelp = new HashMap<Integer, Object>();
        collOfHelp.put(0, _collOfHelp);

        Bundle bundle = new Bundle();
        bundle.putSerializable("coll", collOfHelp);

        intent.putExtra(HELPSCREEN_TYPE, BOOKSHELF);
        intent.putExtras(bundle);
        startActivityForResult(intent, 777);
    }

    /**
     * Collects screen positions of the search, profile and access-code icons once each has been
     * laid out. Each listener adds one HelpVo entry. The help activity starts once, when an add
     * leaves all three entries in the list, whichever listener's layout pass arrives last.
     */
    public void showHelpScreenNew() {
        // A new list on every call. The listeners read the field rather than a captured list, so
        // they add to whichever list is current when their layout pass fires.
        _collOfHelp = new ArrayList<>();
        mSearchIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getLocationOnScreen gives absolute pixels, while getX and getY are relative to
                // the parent. Both kinds are passed so the help screen can use either.
                int[] location = new int[2];
                mSearchIcon.getLocationOnScreen(location);
                // The y position is moved up by the status bar height. The icon glyph and
                // mSearchIcon's text size are passed so the overlay can draw a matching icon.
                _collOfHelp.add(new HelpVo(R.string.search, mSearchIcon.getX(), mSearchIcon.getY(), location[0], (location[1]) - notificationBarHeight, mSearchIcon.getWidth(), mSearchIcon.getHeight(), ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));
                if (_collOfHelp.size() == 3) {
                    startHelpScreenActivity();
                }

                // Below API 16 only the older removeGlobalOnLayoutListener name exists.
                if (Build.VERSION.SDK_INT < 16) {
                    mSearchIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        mProfilePicIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                mProfilePicIcon.getLocationOnScreen(location);
                // The glyph is chosen the same way setUpIconFonts chooses the icon's text: the
                // more-option glyph on phones, the default glyph on tablets.
                _collOfHelp.add(new HelpVo(R.string.profile, mProfilePicIcon.getX(), mProfilePicIcon.getY(), location[0], (location[1]) - notificationBarHeight, mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(), (Utils.isMobile(getBaseContext())) ? ShelfUIConstants.SHELF_MORE_OPTION_ICON : ShelfUIConstants.SHELF_DEFAULT_IC_TEXT, mSearchIcon.getTextSize(), false, true));
                if (_collOfHelp.size() == 3) {
                    startHelpScreenActivity();
                }

                if (Build.VERSION.SDK_INT < 16) {
                    mSearchIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        mAcesCodeIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                mAcesCodeIcon.getLocationOnScreen(location);
                // The access-code entry uses the same enabled-access-code glyph that
                // setUpIconFonts gives this icon.
                _collOfHelp.add(new HelpVo(R.string.add_new, mAcesCodeIcon.getX(), mAcesCodeIcon.getY(), location[0], (location[1]) - notificationBarHeight, mAcesCodeIcon.getWidth(), mAcesCodeIcon.getHeight(), ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));
                if (_collOfHelp.size() == 3) {
                    startHelpScreenActivity();
                }

                if (Build.VERSION.SDK_INT < 16) {
                    mSearchIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * The same three entries are registered in a different order. It is called both from onCreate
     * in tablet landscape and from every onConfigurationChanged while the help is unseen.
     */
    public void showHelpScreenNewLandScape() {
        _collOfHelp = new ArrayList<>();

        //The icons may not be initialized yet when the orientation changes.
        if (mProfilePicIcon != null)
            mProfilePicIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                mProfilePicIcon.getLocationOnScreen(location);
                _collOfHelp.add(new HelpVo(R.string.profile, mProfilePicIcon.getX(), mProfilePicIcon.getY(), location[0], (location[1]) - notificationBarHeight, mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(), (Utils.isMobile(getBaseContext())) ? ShelfUIConstants.SHELF_MORE_OPTION_ICON : ShelfUIConstants.SHELF_DEFAULT_IC_TEXT, mSearchIcon.getTextSize(), false, true));
                if (_collOfHelp.size() == 3) {
                    startHelpScreenActivity();
                }

                if (Build.VERSION.SDK_INT < 16) {
                    mSearchIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });


        if (mAcesCodeIcon != null)
            mAcesCodeIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                mAcesCodeIcon.getLocationOnScreen(location);
                _collOfHelp.add(new HelpVo(R.string.add_new, mAcesCodeIcon.getX(), mAcesCodeIcon.getY(), location[0], (location[1]) - notificationBarHeight, mAcesCodeIcon.getWidth(), mAcesCodeIcon.getHeight(), ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));
                if (_collOfHelp.size() == 3) {
                    startHelpScreenActivity();
                }

                if (Build.VERSION.SDK_INT < 16) {
                    mSearchIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        if (mSearchIcon != null)
            mSearchIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                mSearchIcon.getLocationOnScreen(location);

                // The search entry is identical to the one in the portrait method, including the
                // height adjustment for the status bar.
                _collOfHelp.add(new HelpVo(R.string.search, mSearchIcon.getX(), mSearchIcon.getY(), location[0], (location[1]) - notificationBarHeight, mSearchIcon.getWidth(), mSearchIcon.getHeight(), ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));
                if (_collOfHelp.size() == 3) {
                    startHelpScreenActivity();
                }

                if (Build.VERSION.SDK_INT < 16) {
                    mSearchIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void initialization() {
        // The base-class initialization hook is routed to initialize, which finds every view and
        // builds the popups.
        initialize();
    }

    @Override
    public void onShelfUpdatedDelegate() {

    }

    public void initialize() {
        // User settings are read once when the views are set up.
        mUserSettingVO = UserController.getInstance(BookShelfActivity.this).getUserSettings();

        mcircleImageView1 = findViewById(R.id.circleImageView1);

        mSearchBox = findViewById(R.id.edtserachtext);
        mEditSearchLayout = findViewById(R.id.editHeaderLayout);

        mAcesCodeIcon = findViewById(R.id.access_code);

        mHelpIcon = findViewById(R.id.help_icon);
        // The help icon click opens the help page in the in-app web player through onClick. Only
        // the ltpm flag makes the icon visible here; other clients keep the visibility set in the
        // layout.
        mHelpIcon.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
        mHelpIcon.setOnClickListener(this);

        mSortByIconTab = findViewById(R.id.sortBy_icon_tab);
        mCategorySortByIconTab = findViewById(R.id.category_sortBy_icon_tab);

        if (getResources().getBoolean(R.bool.is_ltpm_client)) {
            mHelpIcon.setVisibility(View.VISIBLE);
        }

        mProfilePicIcon = findViewById(R.id.profile_pic_icon);
        mSearchIcon = findViewById(R.id.search_icon);

        mImgLogo = (ImageView) findViewById(R.id.imglogo);

        // Logo setup falls into three groups. With the is_SVG_logo flag, the islamic and WSET
        // clients use the drawable resource and every other client renders an SVG. Without the
        // flag, the drawable is used at wrap-content size for ESE or Oup and at fixed dimensions
        // for everyone else. Phones and tablets each have their own SVG file and margins.
        if (getResources().getBoolean(R.bool.is_SVG_logo)) {
            if (Utils.isMobile(this)) {
                if (getResources().getBoolean(R.bool.is_islamic_publication)) {
                    mImgLogo.setBackgroundResource(R.drawable.logo);
                    mImgLogo.setScaleType(ImageView.ScaleType.FIT_START);
                    int width = (int) getResources().getDimension(R.dimen.islamic_logo_width);
                    int height = (int) getResources().getDimension(R.dimen.islamic_logo_height);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    mImgLogo.setLayoutParams(lp);
                } else if (getResources().getBoolean(R.bool.is_WSET_client)) {
                    mImgLogo.setBackgroundResource(R.drawable.logo);
                    int width = (int) getResources().getDimension(R.dimen.kitaboo_logo_width);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    // setMargins takes raw pixels: top 9 and bottom 5 here, bottom 6 in the tablet
                    // branch.
                    lp.setMargins(0,9,0,5);
                    mImgLogo.setLayoutParams(lp);
                } else {
                    SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.bookshelf_logo_mobile);
                    // Picture drawables from the SVG parser are drawn on a software layer, because
                    // hardware-accelerated canvases on older API levels cannot draw a Picture.
                    mImgLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    mImgLogo.setImageDrawable(svg.createPictureDrawable());
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    mImgLogo.setLayoutParams(lp);
                }
            } else {
                if (getResources().getBoolean(R.bool.is_islamic_publication)){
                    mImgLogo.setBackgroundResource(R.drawable.logo);
                    mImgLogo.setScaleType(ImageView.ScaleType.FIT_START);
                }
                else if(getResources().getBoolean(R.bool.is_WSET_client)){
                    mImgLogo.setBackgroundResource(R.drawable.logo);
                    int width = (int) getResources().getDimension(R.dimen.kitaboo_logo_width);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    lp.setMargins(0,9,0,6);
                    mImgLogo.setLayoutParams(lp);
                }
                else {
                    SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.bookshelf_logo_tab);
                    mImgLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    mImgLogo.setImageDrawable(svg.createPictureDrawable());
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    mImgLogo.setLayoutParams(lp);
                }
                // AAO tablets align the logo to the start, whichever drawable was chosen above.
                if(getResources().getBoolean(R.bool.is_AAO)){
                    mImgLogo.setScaleType(ImageView.ScaleType.FIT_START);
                }
            }
        } else {
            mImgLogo.setBackgroundResource(R.drawable.logo);
            int widthOfLogo = 0 , heightOfLogo = 0;

            if(getResources().getBoolean(R.bool.is_ESE_client) || getResources().getBoolean(R.bool.is_Oup_client)) {
                widthOfLogo = ViewGroup.LayoutParams.WRAP_CONTENT;
                heightOfLogo = ViewGroup.LayoutParams.WRAP_CONTENT;
            }else{
                widthOfLogo = (int) getResources().getDimension(R.dimen.kitaboo_logo_width);
                heightOfLogo = (int) getResources().getDimension(R.dimen.kitaboo_logo_height);
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widthOfLogo, heightOfLogo);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            mImgLogo.setLayoutParams(lp);
        }



        mBookshelfFooterLayout = (FrameLayout) findViewById(R.id.poweredByContainer);
        mTopbarContainer = (FrameLayout) findViewById(R.id.bookshelf_toolbar_container);

        mBtnSignout = findViewById(R.id.btnSignOut);


        mTvPowerBy = findViewById(R.id.tvPowerByID);
        mTvPoweredbyLogo = findViewById(R.id.poweredby_logo);
        mSearchLayout = findViewById(R.id.search_layout_tab);
        mEdittextholder = findViewById(R.id.edittextholder);


        //Powered-by text visibility per client configuration
        if (getResources().getBoolean(R.bool.show_powered_by_kitaboo)) {
            mTvPowerBy.setVisibility(View.VISIBLE);
            mTvPoweredbyLogo.setVisibility(View.VISIBLE);
        } else {
            mTvPowerBy.setVisibility(View.GONE);
            mTvPoweredbyLogo.setVisibility(View.GONE);
        }
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            mTvPowerBy.setVisibility(View.GONE);
        }
        // This check runs last, so mTvPowerBy's final visibility depends only on the ACEP flag.
        // The logo view keeps the visibility set by the powered-by flag.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mTvPowerBy.setVisibility(View.GONE);
        } else {
            mTvPowerBy.setVisibility(View.VISIBLE);
        }

        customTypeFace = Typefaces.get(getBaseContext(), getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

        mTxtRedeemCode = findViewById(R.id.txtRedeemCode);

        bookshelfMainToolbar = findViewById(R.id.bookshelf_main_toolbar);
        bookshelfSearchToolbar = findViewById(R.id.bookshelf_search_toolbar);
        rlRecyclerViewContainer = findViewById(R.id.rl_recyclerView_container);
        tvTotalSearchedResult = findViewById(R.id.tv_total_searched_result);
        loader = findViewById(R.id.loader);
        loader.setVisibility(View.GONE);
        search_recycler_view = findViewById(R.id.search_recycler_view);
        LinearLayoutManager sanpedLayoutManager = new LinearLayoutManager(getApplicationContext());
        search_recycler_view.setLayoutManager(sanpedLayoutManager);
        filteredDataForSearch = new ArrayList<>();
        // The adapter gets the same list instance that the search methods later clear and refill.
        bookshelfSearchAdapter = new BookshelfSearchAdapter(BookShelfActivity.this, filteredDataForSearch);
        search_recycler_view.setAdapter(bookshelfSearchAdapter);
        mSearchBack = (TextView) findViewById(R.id.search_back);
        tvMagnifier = (TextView) findViewById(R.id.tv_magnifier);
        etSearchBox = (EditText) findViewById(R.id.et_search_box);
        btnSearchCancel = (TextView) findViewById(R.id.btn_search_cancel);
        btnDropDownArrow = (TextView) findViewById(R.id.btn_Dropdown_Arrow);
        // The dropdown arrow is shown only with the is_it_worldbook flag. In onClick it opens the
        // advanced search fragment.
        if (getResources().getBoolean(R.bool.is_it_worldbook))
            btnDropDownArrow.setVisibility(View.VISIBLE);
        else
            btnDropDownArrow.setVisibility(View.GONE);

        etSearchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                // The soft keyboard is shown only when focus is gained. Losing focus leaves hiding
                // to the explicit hideKeyboard calls.
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        etSearchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The search methods and setMainBookshelfViewVisible make the box non-focusable. A
                // touch makes it focusable again, and returning false lets the EditText still
                // handle the touch itself, for example placing the cursor.
                etSearchBox.setFocusable(true);
                etSearchBox.setFocusableInTouchMode(true);
                etSearchBox.requestFocus();
                return false;
            }
        });
        // The keyboard's search action is handled in onEditorAction.
        etSearchBox.setOnEditorActionListener(this);

        // Starts in the main bookshelf view, which also clears any search text and results.
        setMainBookshelfViewVisible(true);


        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Popup contents are inflated without a parent; each is set as the content of its own
        // PopupWindow below.
        view = layoutInflater.inflate(R.layout.mobile_bookshelf_topbar_profilesetting_popup, null);
        SortPopupView = layoutInflater.inflate(R.layout.sortby_dialog_fragment, null);

        mSortbyRadioGroup = SortPopupView.findViewById(R.id.sortbyRadioGroup);
        // The group is cleared before the listener is attached, so the clear does not reach
        // onCheckedChanged.
        mSortbyRadioGroup.clearCheck();
        mSortbyRadioGroup.setOnCheckedChangeListener(this);
        // The sort popup is built now, and onClick later shows it centred.
        sort_layout_popup = SortPopupDisplay();

        mTitleTxtAtoZ = SortPopupView.findViewById(R.id.TitleTxtAtoZ);
        // Tags are set before the default check below. onCheckedChanged builds the preference
        // value as tag plus button label, for example "Date" followed by the new-to-old button's
        // text.
        mTitleTxtAtoZ.setTag("Title");
        mTitleTxtZtoA = SortPopupView.findViewById(R.id.TitleTxtZtoA);
        mTitleTxtZtoA.setTag("Title");

        mAuhtorTxtAtoZ = SortPopupView.findViewById(R.id.AuhtorTxtAtoZ);
        mAuhtorTxtAtoZ.setTag("Author");
        mAuthorTxtZtoA = SortPopupView.findViewById(R.id.AuthorTxtZtoA);
        mAuthorTxtZtoA.setTag("Author");

        mAscendingISBN = SortPopupView.findViewById(R.id.AscendingISBN);
        mAscendingISBN.setTag("ISBN");
        mDescendingISBN = SortPopupView.findViewById(R.id.DescendingISBN);
        mDescendingISBN.setTag("ISBN");

        mtxtOldtoNew = SortPopupView.findViewById(R.id.txtOldtoNew);
        mtxtOldtoNew.setTag("Date");
        mtxtNewtoOld = SortPopupView.findViewById(R.id.txtNewtoOld);
        mtxtNewtoOld.setTag("Date");

        mSortByISBNTxt = SortPopupView.findViewById(R.id.sortByISBNTxt);
        mSortByAuhtorViewline = SortPopupView.findViewById(R.id.sortByAuhtorViewline);

        // AAO hides the ISBN sort options, the ISBN heading and the separator line.
        if (getResources().getBoolean(R.bool.is_AAO)) {
            mAscendingISBN.setVisibility(View.GONE);
            mDescendingISBN.setVisibility(View.GONE);
            mSortByISBNTxt.setVisibility(View.GONE);
            mSortByAuhtorViewline.setVisibility(View.GONE);
        }

        //set the default to new to old
        mtxtNewtoOld.setEnabled(true);
        // The listener is already attached, so this check runs onCheckedChanged at once. It writes
        // the default under "sortBy" in myPrefs and schedules both popups to be dismissed. Sorting
        // is only requested when the pager adapter already exists.
        mSortbyRadioGroup.check(mtxtNewtoOld.getId());

        CategorySortPopupView = layoutInflater.inflate(R.layout.category_sortby_fragment, null);
        mCategorySortRadioGroup = (RadioGroup) CategorySortPopupView.findViewById(R.id.categorySortRadioGroup);
        mCategorySortRadioGroup.clearCheck();
        mCategorySortRadioGroup.setOnCheckedChangeListener(this);
        category_sort_layout_popup = CategorySortByPopUpDisplay();

        mCategoryTxtAtoZ = CategorySortPopupView.findViewById(R.id.CategoryTxtAtoZ);
        mCategoryTxtAtoZ.setTag("Category");
        mCategoryTxtZtoA = CategorySortPopupView.findViewById(R.id.CategoryTxtZtoA);
        // onCheckedChanged treats a choice as a category sort only when "Category" plus the button
        // label equals the category_sort_a_to_z or category_sort_z_to_a string.
        mCategoryTxtZtoA.setTag("Category");

        mCategoryTxtAtoZ.setEnabled(true);
        // Writes the default under "Category_sortBy" through the same listener.
        mCategorySortRadioGroup.check(mCategoryTxtAtoZ.getId());


        mAceesCodeConatiner = view.findViewById(R.id.acesscode_container);
        mAceesCodeIcon = view.findViewById(R.id.accesscode_icon);
        mProfileIcon = view.findViewById(R.id.profile_icon);
        mAceesCodeTxt = view.findViewById(R.id.acesscode);
        mAceesCodeTxt.setText(getResources().getString(R.string.dialog_login_edit_access_code));
        mProfileTxt = view.findViewById(R.id.profile_setting);
        mProfileTxt.setText(getResources().getString(R.string.profile_setting_button_text));
        mProfileContainer = view.findViewById(R.id.profile_setting_container);

        mProfileIcon = view.findViewById(R.id.profile_icon);



        mTopbar_popup = view.findViewById(R.id.topbar_popup);
        // The popup background follows the theme only when a bookshelf theme is loaded; otherwise
        // the layout's background stays.
        if (GlobalDataManager.getInstance().getTheme() != null && GlobalDataManager.getInstance().getTheme().getBookshelf() != null)
            mTopbar_popup.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getPopupBackground()));

        // Must come after view is inflated, because the popup takes view as its content.
        popupwindow_obj = popupDisplay();

        mAceesCodeConatiner.setOnClickListener(this);
        mAceesCodeIcon.setOnClickListener(this);
        mProfileContainer.setOnClickListener(this);

        mSortBycontainer = view.findViewById(R.id.sortBy_container);
        mSortByTxt = view.findViewById(R.id.sortBy);
        mSortByIcon = view.findViewById(R.id.sortBy_icon);

        mCategorySortbyContainer = view.findViewById(R.id.category_sortby_container);
        mCategorySortbyIcon = view.findViewById(R.id.category_sortby_icon);
        mCategorySortbyTxt = view.findViewById(R.id.category_sortby);

        if (GlobalDataManager.getInstance().getTheme() != null && GlobalDataManager.getInstance().getTheme().getBookshelf() != null) {
            mAceesCodeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
            mAceesCodeTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
            mProfileIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
            mProfileTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));

            mSortByIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
            mSortByTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
            mCategorySortbyIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
            mCategorySortbyTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
        }

        // When this flag is set, access code is reached through the top-bar icon, and the matching
        // row in the profile popup is hidden.
        if (getResources().getBoolean(R.bool.show_bookshelf_access_code)) {
            mAcesCodeIcon.setVisibility(View.VISIBLE);
            mAceesCodeConatiner.setVisibility(View.GONE);
        }

        // Sort controls exist only for AAO. The popup rows show on every device, the top-bar sort
        // icons only off phones.
        if (!getResources().getBoolean(R.bool.is_AAO)) {
            mSortBycontainer.setVisibility(View.GONE);
            mCategorySortbyContainer.setVisibility(View.GONE);
            mSortByIconTab.setVisibility(View.GONE);
            mCategorySortByIconTab.setVisibility(View.GONE);
        } else {
            mSortBycontainer.setVisibility(View.VISIBLE);
            mCategorySortbyContainer.setVisibility(View.VISIBLE);
            if (!Utils.isMobile(this)) {
                mSortByIconTab.setVisibility(View.VISIBLE);
                mCategorySortByIconTab.setVisibility(View.VISIBLE);
            }
        }

        // Runs last because it sets typefaces and glyphs on views found throughout this method.
        setUpIconFonts();
    }

    @Override
    public void showHelpScreen() {

    }

    @Override
    public void onBackPressed() {
        // With the main toolbar visible, back behaves normally. Otherwise the screen is in search
        // mode: the current page is selected again on the adapter and the main view returns
        // instead of the activity closing.
        if(bookshelfMainToolbar.getVisibility() == View.VISIBLE){
            super.onBackPressed();
        }
        else {   //call close search
            if (adapter != null){
                adapter.onPageSelected(categoryPager.getCurrentItem());
            }
            setMainBookshelfViewVisible(true);
        }
        // Advanced-search flags are reset on every back press, whichever branch ran.
        advancedSearchChanges();
        if(mSortBymainLayout != null) {
            mSortBymainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the keyboard's search action is handled. Returning true for it stops the default
        // editor action from running.
        boolean _handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (etSearchBox != null && !etSearchBox.getText().toString().isEmpty()) {
                ArrayList<String> searchFields = new ArrayList<String>();
                if (!searchFields.contains("author"))
                    searchFields.add("author");
                if (!searchFields.contains("bookTitle"))
                    searchFields.add("bookTitle");
                if (!searchFields.contains("Book content"))
                    searchFields.add("Book content");
                if (!searchFields.contains("subject"))
                    searchFields.add("subject");
                if (!searchFields.contains("SeriesTitle"))
                    searchFields.add("SeriesTitle");
                if (!searchFields.contains("Publisher"))
                    searchFields.add("Publisher");
                if (!searchFields.contains("ISBN"))
                    searchFields.add("ISBN");
                if (!searchFields.contains("Category"))
                    searchFields.add("Category");
                mSearchWouldBeON = "both";
                // Passes no field list and no multi-select values, with the scope set to both.
                performWorldBookSearch(null,"", mSearchWouldBeON);

            } else {
                // With empty text the screen stays in search view. Since the result list is empty,
                // the box takes focus and the keyboard opens.
                setMainBookshelfViewVisible(false);
                Toast.makeText(BookShelfActivity.this, getResources().getString(R.string.search_empty), Toast.LENGTH_SHORT).show();
            }
            _handled = true;
        }
        return _handled;
    }

    public void performSearch(ArrayList<String> searchFieldList) {
        etSearchBox.clearFocus();
        // The box is made non-focusable and the keyboard hidden. The touch listener set in
        // initialize makes the box focusable again.
        etSearchBox.setFocusable(false);
        com.rentalio.commons.utils.Utils.hideKeyboard(this, etSearchBox);

        mSearchquery = etSearchBox.getText().toString();
        // With no query, the results container is hidden and no request is made.
        if (!mSearchquery.isEmpty() && filteredDataForSearch != null) {
            filteredDataForSearch.clear();
            loader.setVisibility(View.VISIBLE);
            // The ltpm, nanoq_greenland and ESE flags always filter the local database. Other
            // clients use the server when online and the local filter when offline.
            if (getResources().getBoolean(R.bool.is_ltpm_client) || getResources().getBoolean(R.bool.is_nanoq_greenland) ||getResources().getBoolean(R.bool.is_ESE_client)) {
                ArrayList<IBook> bookListSearch = (ArrayList<IBook>) DBController.getInstance(BookShelfActivity.this).getManager().getAllBooksByUserID(UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID());
                filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, bookListSearch));
                performOperationOnSearchData(filteredDataForSearch, true);
            } else {
                if (Utils.isOnline(BookShelfActivity.this)) {
                    // The code added for Global search.
                    searchFieldJsonArray = new JSONArray(searchFieldList);
                    // Requests up to 50 hits from offset 0. The reply arrives in requestCompleted,
                    // which appends to filteredDataForSearch and relies on mSearchquery for the
                    // query.
                    new ServiceHandler(BookShelfActivity.this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 50, mSearchquery,
                            new JSONArray(), searchFieldJsonArray, "", UserController.getInstance(BookShelfActivity.this).getUserVO().getToken(), BookShelfActivity.this);

                } else {
                    ArrayList<IBook> bookListSearch = (ArrayList<IBook>) DBController.getInstance(BookShelfActivity.this)
                            .getManager().getAllBooksByUserID(UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID());
                    filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, bookListSearch));
                    performOperationOnSearchData(filteredDataForSearch, true);
                }
            }
        } else {
            rlRecyclerViewContainer.setVisibility(View.GONE);
        }

    }

    public void performWorldBookSearch(ArrayList<String> searchFieldList,String multiSelectedList,String searchIn ) {
        etSearchBox.clearFocus();
        etSearchBox.setFocusable(false);
        mSearchWouldBeON = searchIn;
        com.rentalio.commons.utils.Utils.hideKeyboard(this, etSearchBox);
        mSearchquery = etSearchBox.getText().toString();
        // An empty query with grade values selected becomes a search for "Grades" on the "Interest
        // Level" field only, scope "both". The selected values travel as multiSelectedList.
        if(mSearchquery.isEmpty()){
            if(!multiSelectedList.isEmpty()){
                mSearchquery = "Grades";
                mSearchWouldBeON = "both";
                searchFieldList = new ArrayList<>();
                if (!searchFieldList.contains("Interest Level"))
                    searchFieldList.add("Interest Level");
            }
        }

        if (!mSearchquery.isEmpty() && filteredDataForSearch != null) {
            // Cleared before the request is sent, because requestCompleted appends to this list
            // instead of replacing it.
            filteredDataForSearch.clear();
            loader.setVisibility(View.VISIBLE);
            // With the is_normal_search_required flag the local filter is used even when online.
            if(getResources().getBoolean(R.bool.is_normal_search_required)){
                ArrayList<IBook> bookListSearch = (ArrayList<IBook>) DBController.getInstance(BookShelfActivity.this).getManager().getAllBooksByUserID(UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID());
                filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, bookListSearch));
                performOperationOnSearchData(filteredDataForSearch, true);
            } else {
                if (Utils.isOnline(BookShelfActivity.this)) {
                    // The code added for Global search.
                    searchFieldJsonArray = new JSONArray(searchFieldList);
                    // Requests up to 5000 hits, against 50 in performSearch, and sends the
                    // multi-select values with the query.
                    new ServiceHandler(BookShelfActivity.this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 5000, mSearchquery,
                            new JSONArray(), searchFieldJsonArray, multiSelectedList, UserController.getInstance(BookShelfActivity.this).getUserVO().getToken(), BookShelfActivity.this);

                } else {
                    ArrayList<IBook> bookListSearch = (ArrayList<IBook>) DBController.getInstance(BookShelfActivity.this)
                            .getManager().getAllBooksByUserID(UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID());
                    filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, bookListSearch));
                    performOperationOnSearchData(filteredDataForSearch, true);
                }
            }

        } else {
            // With nothing to search, results are hidden only when no field list was stored by an
            // earlier server search.
            if (searchFieldJsonArray == null || searchFieldJsonArray.length() <= 0) {
                rlRecyclerViewContainer.setVisibility(View.GONE);
            }

        }

    }

    //elastic search - search operation completed
    @Override
    public void requestCompleted(IServiceResponse iServiceResponse) {
        // A successful reply with hits is turned into UserBookVOs and shown. A reply without hits
        // hides the loader and shows the no-result toast.
        if (iServiceResponse != null && iServiceResponse.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
            ElasticSearchResponse elasticResposne = (ElasticSearchResponse) iServiceResponse;
            if (elasticResposne.getSearchResult() != null && elasticResposne.getSearchResult().getHits() != null) {
                List<Hit> listOfSearchedBooks = elasticResposne.getSearchResult().getHits().getHits();
                long numOfSearchedBooks = elasticResposne.getSearchResult().getHits().getTotal();
                if (elasticResposne.isSuccess()) {
                    filteredDataForSearch.addAll(filterBookDataForElasticSearchSearch(mSearchquery, listOfSearchedBooks, numOfSearchedBooks, searchFieldJsonArray));
                    performOperationOnSearchData(filteredDataForSearch, false);
                }
            } else {
                loader.setVisibility(View.GONE);
                Toast.makeText(BookShelfActivity.this, getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
            }

        } else if (iServiceResponse != null && iServiceResponse.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iServiceResponse;
            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
            final String userToken = refreshUserTokenResponse.getUserVO().getToken();
            final long userId = refreshUserTokenResponse.getUserVO().getUserID();

            UserVO userVo = new UserVO();
            userVo.setUserID(userId);
            userVo.setToken(userToken);
            DBController.getInstance(this).getManager().updateUserToken(userVo);

            // If the refresh was made for a search, the search is sent again with 50 results,
            // empty field arrays and no multi-select values, not the ones of the earlier request.
            if (refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(SERVICETYPES.ELASTIC_SEARCH_REQUEST.toString())) {
                // The code added for Global search.
                new ServiceHandler(BookShelfActivity.this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 50, mSearchquery,
                        new JSONArray(), new JSONArray(), "", UserController.getInstance(BookShelfActivity.this).getUserVO().getToken(), BookShelfActivity.this);
            }
        }
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {

        // Only elastic-search errors are handled. The code of the first invalid field, in the
        // map's iteration order, decides the outcome: 103 shows the session-expired alert.
        if (exception != null && exception.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST) && !exception.getInvalidFields().isEmpty()) {
            Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
            if (entry.getValue() == 103) {
                showSessionExpiredAlert();
            } else if (entry.getValue() == 103 && !exception.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                new ServiceHandler(BookShelfActivity.this, KitabooSDKModel.getInstance().getClientID()).refreshUserToken(UserController.getInstance(BookShelfActivity.this).getUserVO().getToken(), exception.getResponseRequestType().toString(), BookShelfActivity.this);
            } else {
                loader.setVisibility(View.GONE);
                Toast.makeText(BookShelfActivity.this, getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
            }
        } else if (exception != null && exception.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
            loader.setVisibility(View.GONE);
            Toast.makeText(BookShelfActivity.this, getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
        }
    }

    public void performOperationOnSearchData(ArrayList<UserBookVO> filteredDataForSearch, boolean fromLocalSearch) {
        // The loader is hidden on every path, whether results were found or not.
        loader.setVisibility(View.GONE);
        String search_result_found = "";
        if (filteredDataForSearch.size() >= 1) {
            setMainBookshelfViewVisible(false);
            // For example, 3 results for "math" give "3 " plus the search_result_found_for text,
            // then the query wrapped in a font tag with the theme's instances colour. The header
            // is only set when a theme is loaded.
            search_result_found = (filteredDataForSearch.size()) + " " + getResources().getString(R.string.search_result_found_for) + " ";
            if (GlobalDataManager.getInstance().getTheme() != null) {
                String searchedText = "<font color='"+Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getInstancesTextColor())+"'>"+etSearchBox.getText().toString()+"</font>";
                tvTotalSearchedResult.setText(Html.fromHtml(search_result_found+searchedText));
            }
            // The adapter learns whether the data came from the local database and which query
            // produced it.
            bookshelfSearchAdapter.setData(fromLocalSearch, mSearchquery);
            bookshelfSearchAdapter.notifyDataSetChanged();

        } else {
            // With no results, the query is cleared, advanced-search flags are reset and any open
            // advanced-search fragment is dismissed. The screen stays in search view, where the
            // empty list makes the box take focus.
            clearSearchAdapter();
            //advanced search change
            advancedSearchChanges();
            if(worldbookElasticSearchFragment != null) {
                worldbookElasticSearchFragment.dismiss();
            }
            setMainBookshelfViewVisible(false);
            Toast.makeText(BookShelfActivity.this, getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * filter books from server search data.
     *
     * @param listToSearchFrom all search data.
     * @return filter search
     */
    private ArrayList<UserBookVO> filterBookDataForElasticSearchSearch(final String defaultSearchText, List<Hit> listToSearchFrom, long numOfSearchedBooks, JSONArray searchOnFields) {
        ArrayList<UserBookVO> searchFilterData = new ArrayList<UserBookVO>();
        // One UserBookVO per hit. Missing source fields become "" or 0, so no value set here is
        // null.
        for (Hit searchedData : listToSearchFrom) {
            UserBookVO userBookVO = new UserBookVO();
            Source source = searchedData.getSource();
            String bookTitle = source != null && searchedData.getSource().getBookTitle() != null ? searchedData.getSource().getBookTitle() : "";
            userBookVO.setBookTitle(bookTitle);
            String highlightTitle = "";
            // Only the first highlighted title fragment is kept, and it is stored in the
            // categoryName field.
            if (searchedData.getHighlight() != null && searchedData.getHighlight().getBookTitle() != null && searchedData.getHighlight().getBookTitle().get(0) != null) {
                highlightTitle = (String) searchedData.getHighlight().getBookTitle().get(0);

            }
            userBookVO.setCategoryName(highlightTitle);

            userBookVO.setThumbURI(searchedData.getSource() != null && searchedData.getSource().getBookThumbnail() != null ? searchedData.getSource().getBookThumbnail() : "");
            userBookVO.setDescription(searchedData.getSource() != null && searchedData.getSource().getDescription() != null ? searchedData.getSource().getDescription() : "");
            userBookVO.setNoOfInstances(searchedData.getSource() == null ? 0L : searchedData.getSource().getCount());
            // A missing id becomes 0. An id that is not numeric makes Long.parseLong throw
            // NumberFormatException.
            userBookVO.setEbookID(Long.parseLong(searchedData.getId() == null ? "0" : searchedData.getId()));
            userBookVO.setBookAssetType(searchedData.getType() != null ? searchedData.getType() : "");
            searchFilterData.add(userBookVO);
        }
        return searchFilterData;
    }

    //filter local books by title, author or ISBN based on search key
    private ArrayList<UserBookVO> filterBookDataToSearch(final String defaultSearchText, ArrayList<IBook> bookListSearch) {
        // Case-insensitive substring match on title, author and ISBN; "  Bio " becomes "bio" and
        // matches a title such as "Biology". An all-space query trims to "" and matches every
        // book. Each IBook must be a UserBookVO with non-null title, author and ISBN, or the cast
        // or lowercase call throws.
        String searchKey = defaultSearchText.toLowerCase().trim();
        ArrayList<UserBookVO> bookListSearchData = new ArrayList<UserBookVO>();
        for (IBook searchedData : bookListSearch) {
            if (searchedData.getBookTitle().toLowerCase().contains(searchKey) || searchedData.getAuthorName().toLowerCase().contains(searchKey) || searchedData.getBookISBN().toLowerCase().contains(searchKey)) {
                bookListSearchData.add((UserBookVO) searchedData);
            }
        }
        return bookListSearchData;
    }

    /**
     * switch between the main bookshelf view and the search view.
     *
     * @param isVisible
     * true - show the main bookshelf toolbar and tabs.
     * false - show the search toolbar and results.
     */
    private void setMainBookshelfViewVisible(boolean isVisible) {

        if (isVisible) {
            // Going back to the main view clears the query text and the results.
            clearSearchAdapter();
            if (tabLayout != null)
                tabLayout.setVisibility(View.VISIBLE);

            bookshelfMainToolbar.setVisibility(View.VISIBLE);
            bookshelfSearchToolbar.setVisibility(View.GONE);
            rlRecyclerViewContainer.setVisibility(View.GONE);
            etSearchBox.setFocusable(false);
            etSearchBox.setFocusableInTouchMode(false);
            Utils.hideKeyboard(this, etSearchBox);

        } else {
            // The results container uses one background when there are results and another when it
            // is empty.
            if (filteredDataForSearch != null && filteredDataForSearch.size() > 0) {
                rlRecyclerViewContainer.setBackgroundColor(Color.parseColor("#ebebeb"));
            } else {
                rlRecyclerViewContainer.setBackgroundColor(Color.parseColor("#57000000"));
            }

            if (tabLayout != null)
                tabLayout.setVisibility(View.GONE);

            bookshelfMainToolbar.setVisibility(View.GONE);
            bookshelfSearchToolbar.setVisibility(View.VISIBLE);
            rlRecyclerViewContainer.setVisibility(View.VISIBLE);
            // With results, the keyboard is hidden so the list is visible. With none, the box is
            // focused and the keyboard opened for typing. filteredDataForSearch must already
            // exist, and initialize creates it before the first call.
            if (filteredDataForSearch.size() > 0) {
                etSearchBox.setFocusable(false);
                etSearchBox.setFocusableInTouchMode(false);
                Utils.hideKeyboard(this, etSearchBox);
            } else {
                etSearchBox.setFocusable(true);
                etSearchBox.setFocusableInTouchMode(true);
                etSearchBox.requestFocus();
                Utils.showKeyboard(this, etSearchBox);
            }
        }


    }

    private void clearSearchAdapter() {
        // Before initialize has run, any of these can be null, and the call then does nothing.
        if (filteredDataForSearch != null && etSearchBox != null && bookshelfSearchAdapter != null) {
            tvTotalSearchedResult.setText("");
            etSearchBox.setText("");
            // Restores the search hint after the text is cleared.
            etSearchBox.setHint(getResources().getString(R.string.topbar_search));
            filteredDataForSearch.clear();
            bookshelfSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setDeletedCollectionBook(ArrayList<IBook> arrayList, boolean isBook) {
    }

    @Override
    public void setBookShelfLogo() {
    }

    @Override
    protected void updateBookAccordingToCategoryMapping() {

    }

    @Override
    public void exitBookshelfSearchEditMode() {
    }

    @Override
    public void setRootBook(IBook bookVo) {
    }

    @Override
    public void setInnerBook(IBook bookVo) {
    }

    public void notifyCategoryExpandableAdapter() {

    }

    @Override
    public void refreshBooksInUnDownloadAdapter() {

    }

    public ArrayList<UserCategoryVO> getUserCategoryVoListAsPerCurrentTab() {
        // Callers always get a list: an empty one until the pager adapter exists.
        if (adapter != null) {
            return adapter.getUserCategoryVoListAsPerCurrentTab();
        }
        return new ArrayList<>();
    }

    public void refreshTabs() {
        if (adapter != null) {
            adapter.refreshTabs();
        }
    }

    @Override
    public void onInitializationOfBookshelfCompleted(Bundle bundle) {
        // The pager adapter is created here, so any method using adapter before this hook has run
        // skips its work.
        categoryPager = (CustomViewPager) findViewById(R.id.bookviewpager);
        categoryPager.setPageTransformer(true, new DefaultTransformer());
        adapter = new ViewPagerAdapter(this, getSupportFragmentManager(), categoryPager);
        if (bundle != null) {
            // State saved under "Adapter" by onSaveInstanceState is restored before setAdapter, so
            // the pager starts with the restored fragments.
            adapter.restoreFragmentData(getSupportFragmentManager(), bundle.getParcelable("Adapter"));
            adapter.restoreState(bundle.getParcelable("Adapter"), this.getClassLoader());
        }
        categoryPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive.
        categoryPager.setOffscreenPageLimit(2);

        tabLayout = (TabLayout) findViewById(R.id.book_tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Posted, so the listener is attached after this method returns. The selection made by
        // setupWithViewPager below therefore does not reach onTabSelected.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.addOnTabSelectedListener(BookShelfActivity.this);
            }
        });

        tabLayout.setupWithViewPager(categoryPager);
        if (GlobalDataManager.getInstance().getTheme() != null) {
            categoryPager.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBackground()));
            // Tab strip background: a rectangle with corner radius 2 on every corner in the
            // theme's top-panel colour.
            tabLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getBackground()), new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 0, Color.parseColor("#00ff99")));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextSelectedBar()));
        }
    }

    @Override
    public void onProfilePicUploadStatus() {


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // For nanoq, the chosen locale is written back into the new configuration and set as the
        // default, so a rotation or system change keeps that language.
        if(getResources().getBoolean(R.bool.is_nanoq_greenland)){
            if (mLocale != null) {
                newConfig.locale = mLocale;
                Locale.setDefault(mLocale);
                getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
            }
        }
        if (adapter != null) {
            adapter.onConfigurationChanged(newConfig);
        }

        // The help condition is the same as in onCreate. While the help is unseen, nanoq hides the
        // overlay and other clients register the landscape help listeners in either orientation.
        // setLocale calls this method too, so every locale change with the help unseen registers
        // those listeners again.
        if (getResources().getBoolean(R.bool.isHelpvisible)) {
            if (DBController.getInstance(BookShelfActivity.this).getManager().isBookShelfHelpScreenSeen(UserController.getInstance(this).getUserVO().getUserID()) && !Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false)) {
                if (mainLayout != null)
                    mainLayout.setVisibility(View.GONE);
            } else {
                //No help screen for nanoq on configuration change
                if(getResources().getBoolean(R.bool.is_nanoq_greenland)){
                    if (mainLayout != null)
                        mainLayout.setVisibility(View.GONE);
                }
                else {
                    showHelpScreenNewLandScape();
                }
            }
        } else {
            if (mainLayout != null)
                mainLayout.setVisibility(View.GONE);
        }
    }

    public void setLocale(String language) {
        // Builds the Locale from the stored language code and applies it to the resources. It then
        // runs the configuration handling directly, and only afterwards saves the code under
        // "locale" in myPrefs.
        mLocale = new Locale(language);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = mLocale;
        resources.updateConfiguration(configuration, displayMetrics);
        onConfigurationChanged(configuration);
        Utils.insertSharedPrefernceStringValues(this,"myPrefs","locale",language);
    }

    // Tab change listener

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Walks TabLayout's internal views: child 0 holds the tab views, and inside each tab the
        // TextView is at index 1. If the library changed that layout, these casts would fail.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);

        LinearLayout vgTab = (LinearLayout) vg.getChildAt(tab.getPosition());
        TextView childTabViewAt = (TextView) vgTab.getChildAt(1);
        if (getResources().getBoolean(R.bool.is_ACEP_client)){
            // ACEP tabs use Helvetica from the assets; other clients keep the default font. A
            // selected tab is bold either way.
            childTabViewAt.setTypeface(Typeface.createFromAsset(getAssets(),"font/Helvetica.ttf"), Typeface.BOLD);
        }else {
            childTabViewAt.setTypeface(null, Typeface.BOLD);
        }

        if (GlobalDataManager.getInstance().getTheme() != null) {
            // The selected colour comes from the theme. The black set in onTabUnselected restores
            // the normal colour.
            childTabViewAt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getCategoriesTextSelectedColor()));
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        LinearLayout vgTab = (LinearLayout) vg.getChildAt(tab.getPosition());
        TextView childTabViewAt = (TextView) vgTab.getChildAt(1);
        if (getResources().getBoolean(R.bool.is_ACEP_client)){
            childTabViewAt.setTypeface(Typeface.createFromAsset(getAssets(),"font/Helvetica.ttf"), Typeface.NORMAL);
        }else {
            childTabViewAt.setTypeface(null, Typeface.NORMAL);
        }
        // Unselected tabs go back to black, normal weight and no forced capitals.
        childTabViewAt.setTextColor(getResources().getColor(R.color.black));
        childTabViewAt.setAllCaps(false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onHelp() {

    }

    @Override
    protected void activitysetting() {

    }


    @Override
    protected void jumpToBookForBookId(Intent intent) {
        // An id of 0 or a missing extra means there is no book to open. The book is looked up for
        // the current user only.
        if (intent != null && intent.hasExtra("bookIdForJumpToBook")) {
            long ebookIdOfJumpToBook = intent.getLongExtra("bookIdForJumpToBook", 0);
            if (ebookIdOfJumpToBook!= 0){
                IBook jumpToBook = DBController.getInstance(BookShelfActivity.this).getManager().getBooksByUserAndBookID(UserController.getInstance(this).getUserVO().getUserID(), ebookIdOfJumpToBook);
                // The book opens 700 ms later through the adapter. The runnable does nothing if
                // the adapter or the book is missing by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null && jumpToBook != null) {
                            adapter.openBookFromJumpToBook((UserBookVO) jumpToBook);
                        }
                    }
                }, 700);
            }
        }
    }

    @Override
    protected void refreshAdapters() {

    }


    @Override
    protected void setListeners() {
        // Every top-bar and search-bar control is routed to onClick.
        mSearchIcon.setOnClickListener(this);
        mProfilePicIcon.setOnClickListener(this);
        mAcesCodeIcon.setOnClickListener(this);
        mSearchBack.setOnClickListener(this);
        btnSearchCancel.setOnClickListener(this);
        btnDropDownArrow.setOnClickListener(this);
        mSortByIconTab.setOnClickListener(this);
        mSortBycontainer.setOnClickListener(this);
        mCategorySortbyContainer.setOnClickListener(this);
        mCategorySortByIconTab.setOnClickListener(this);

    }

    @Override
    public void setThemeColor() {
        // Without a loaded theme, every colour from the layout is kept. With one, a malformed
        // colour string makes Color.parseColor throw.
        if (GlobalDataManager.getInstance().getTheme() != null) {
            mTopbarContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getBackground()));
            bookshelfMainToolbar.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getBackground()));
            mAcesCodeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));
            mProfilePicIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));
            mSearchIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getTopPanel().getIconsColor()));
            mSearchBack.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));
            mSortByIconTab.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));
            mCategorySortByIconTab.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));
            mBookshelfFooterLayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getBackground()));
            mTvPowerBy.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getTextColor()));
            mTvPoweredbyLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getIconsColor()));
            mSearchBack.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));
            mEdittextholder.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getInputPanelBackground()));
            tvMagnifier.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));
            btnSearchCancel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getCloseIconColor()));
            btnDropDownArrow.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getCloseIconColor()));
            etSearchBox.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getHintTextColor()));

        }


    }

    @Override
    public void setUpIconFonts() {
        // Icons are glyphs in the bookshelf icon font. setAllCaps(false) keeps each glyph
        // character from being turned into its uppercase form.
        typeFace = Typefaces.get(BookShelfActivity.this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mSearchIcon.setTypeface(typeFace);
        mSearchIcon.setAllCaps(false);
        mSearchIcon.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
        mAcesCodeIcon.setTypeface(typeFace);
        mAcesCodeIcon.setAllCaps(false);
        mAcesCodeIcon.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);
        mHelpIcon.setTypeface(typeFace);
        mHelpIcon.setAllCaps(false);
        mHelpIcon.setText(ShelfUIConstants.SHELF_LTPM_HELP_TEXT);

        mSortByIconTab.setTypeface(typeFace);
        mSortByIconTab.setAllCaps(false);
        mSortByIconTab.setText(ShelfUIConstants.SHELF_SORT_BY_IC_TEXT);

        mCategorySortByIconTab.setTypeface(typeFace);
        mCategorySortByIconTab.setAllCaps(false);
        mCategorySortByIconTab.setText(ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT);

        mProfilePicIcon.setTypeface(typeFace);
        mProfilePicIcon.setAllCaps(false);
        // onClick reads this text back to choose between opening the profile popup and opening the
        // settings screen.
        if (!Utils.isMobile(this)) {
            mProfilePicIcon.setText(ShelfUIConstants.SHELF_DEFAULT_IC_TEXT);
        } else {
            mProfilePicIcon.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
        }

        // The icons in the profile popup get glyphs only on phones.
        if (Utils.isMobile(this)) {
            mAceesCodeIcon.setTypeface(typeFace);
            mAceesCodeIcon.setAllCaps(false);
            mAceesCodeIcon.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);
            mProfileIcon.setTypeface(typeFace);
            mProfileIcon.setAllCaps(false);
            mProfileIcon.setText(ShelfUIConstants.SHELF_DEFAULT_IC_TEXT);
            mSortByIcon.setTypeface(typeFace);
            mSortByIcon.setAllCaps(false);
            mSortByIcon.setText(ShelfUIConstants.SHELF_SORT_BY_IC_TEXT);
            mCategorySortbyIcon.setTypeface(typeFace);
            mCategorySortbyIcon.setAllCaps(false);
            mCategorySortbyIcon.setText(ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT);
        }

        mTvPoweredbyLogo.setTypeface(typeFace);
        mTvPoweredbyLogo.setAllCaps(false);

        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mTvPoweredbyLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT_FOR_ACEP);
        } else {
            mTvPoweredbyLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);
        }

        mSearchBack.setTypeface(typeFace);
        mSearchBack.setAllCaps(false);
        mSearchBack.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
        tvMagnifier.setTypeface(typeFace);
        tvMagnifier.setAllCaps(false);
        tvMagnifier.setText(ShelfUIConstants.BOOKSHELF_SEARCH_MAGNIFIER);
        btnSearchCancel.setTypeface(typeFace);
        btnSearchCancel.setAllCaps(false);
        btnSearchCancel.setText(ShelfUIConstants.BOOKSHELF_SEARCH_CANCEL);
        btnDropDownArrow.setTypeface(typeFace);
        btnDropDownArrow.setAllCaps(false);
        btnDropDownArrow.setText(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXT);
    }

    @Override
    public void onSignOut() {
        // Clears the shelf's selection state and the base-class login flags before the screen
        // leaves.
        mSelectedCategoryPosition = 0;
        count = 0;
        othersCategoryVO = null;
        FLAG_BOOK_NOT_AVAILABLE = false;
        mIsLogin = false;

        userSetting(false);
        // Empties the category adapter and clears its selection, if it exists.
        if(mCategoryExpandableAdapter != null){
            mCategoryExpandableAdapter.setData(new ArrayList<>(), this);
            mCategoryExpandableAdapter.setSelectedPosition(-1, null);
            mCategoryExpandableAdapter.notifyDataSetChanged();
        }

        if (mSignOutPopup != null)
            mSignOutPopup.dismiss();
        // The bundled logo is restored and the login screen opened as the last steps.
        resetlogo();
        openLoginActivity();
    }

    private void resetlogo() {
        // Shows the bundled logo again and deletes any client logo saved at CLIENT_LOGO_PATH, so
        // the next user does not see it.
        mImgLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        File file  = new File(Constants.CLIENT_LOGO_PATH);
        if(file.exists()){
            file.delete();
        }
    }

    private void openLoginActivity() {
        Intent loginPageIntent = null;
        // The LoginScreen_V2 flag chooses between the newer and the older login activity.
        if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
            loginPageIntent = new Intent(BookShelfActivity.this, NewLoginScreen.class);
        } else {
            loginPageIntent = new Intent(BookShelfActivity.this, LoginActivity.class);
        }
        loginPageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TASK together with NEW_TASK clears the whole task, so back from the login screen
        // cannot return to this shelf.
        loginPageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginPageIntent);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void downloadCompleted(IDownloadable mBook, boolean status, IBook book) {
        adapter.downloadCompleted(book);
        // The search adapter is told about download events only while the global manager reports a
        // clicked search item.
        if (GlobalDataManager.getInstance().isSearchItemClicked() && bookshelfSearchAdapter != null)
            bookshelfSearchAdapter.downloadCompleted(book);

    }

    @Override
    public void downloadIntrrupted(IDownloadable ebook) {
        if (adapter != null)
            adapter.downloadIntrrupted(ebook);
        if (GlobalDataManager.getInstance().isSearchItemClicked() && bookshelfSearchAdapter != null)
            bookshelfSearchAdapter.searchMoreInfoDownloadIntrrupted(ebook);

    }

    public void bookDeleted() {
        if (GlobalDataManager.getInstance().isSearchItemClicked() && bookshelfSearchAdapter != null)
            bookshelfSearchAdapter.bookFromSearchMoreInfoDeleted();
    }

    public void openBookFromSearch(UserBookVO bookVo) {

        if (GlobalDataManager.getInstance().isSearchItemClicked() && adapter != null)
            adapter.openBookFromSearch(bookVo);
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        String iconText = mProfilePicIcon.getText().toString();
        // The profile icon's glyph decides the action. When it differs from the compared
        // character, ltpm opens the sign-out popup and other clients open the settings screen with
        // request code 1009. When it matches, the profile popup appears near the top right, offset
        // 15 and 100 pixels.
        if (viewID == R.id.profile_pic_icon && !iconText.equalsIgnoreCase("\u013e")) {

            if (getResources().getBoolean(R.bool.is_ltpm_client))
                showSighOutPopup(view);
            else {
                // Disabled until onResume, so a second tap cannot open another settings screen.
                mProfilePicIcon.setEnabled(false);
                Intent intent = new Intent(BookShelfActivity.this,NewProfileSetting.class);
                startActivityForResult(intent, 1009);

            }
        } else if (viewID == R.id.profile_pic_icon && iconText.equalsIgnoreCase("\u013e")) {

            popupwindow_obj.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 15, 100);

        } else if (viewID == R.id.profile_setting_container) {

            // The popup is closed before the settings screen opens, so it is not left open behind
            // it.
            if (popupwindow_obj != null)
                popupwindow_obj.dismiss();
            Intent intent = new Intent(BookShelfActivity.this,NewProfileSetting.class);
            startActivityForResult(intent, 1009);

        } else if (viewID == R.id.search_icon) {

            setMainBookshelfViewVisible(false);

        } else if (viewID == R.id.search_back) {

            // Leaving search selects the current page on the adapter again; the advanced-search
            // flags are reset only when the adapter exists.
            if (adapter != null) {
                adapter.onPageSelected(categoryPager.getCurrentItem());
                advancedSearchChanges();
            }
            setMainBookshelfViewVisible(true);
        } else if (viewID == R.id.btn_search_cancel) {

            // Clears the query and results but stays in search view. The now empty list makes the
            // box take focus for new text.
            clearSearchAdapter();
            setMainBookshelfViewVisible(false);

        } else if (viewID == R.id.btn_Dropdown_Arrow) {

            // The advanced search fragment receives the last query under SEARCH_TEXT.
            worldbookElasticSearchFragment = new WorldbookElasticSearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("SEARCH_TEXT",mSearchquery);
            worldbookElasticSearchFragment.setArguments(bundle);
            bundle.putSerializable("ARRAY_LIST", filteredDataForSearch);
            worldbookElasticSearchFragment.show(getFragmentManager(), "Worldbook");


        } else if (viewID == R.id.accountspage) {
            openWebViewLink("https://app.example/account?mobile=true");
        } else if (viewID == R.id.profileSetting) {

            openWebViewLink("https://app.example/profile?mobile=true");
        } else if (viewID == R.id.aboutUs) {

            Intent aboutUsIntent = new Intent(BookShelfActivity.this, AboutUs.class);
            startActivity(aboutUsIntent);
        } else if (viewID == R.id.privacypolicy) {

            openWebViewLink("https://vendor.example/privacy-policy/");

        } else if (viewID == R.id.termsAndConditions) {

            openWebViewLink("https://vendor.example/terms-and-conditions/");
        }else if (viewID == R.id.help_icon) {

            openWebViewLink("https://app.example/help");
        } else if (viewID == R.id.access_code) {

            // Access-code entry is blocked while a download runs; a toast explains why.
            if (!DownloadController.getInstance(this).getDownloadManager().isRunning()) {
                showAccessCodeDialog();
            } else {
                DialogUtils.displayToast(this, getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER);
            }

        } else if (viewID == R.id.sortBy_icon_tab || viewID == R.id.sortBy_container) {

            // The profile popup is closed first, so the sort popup does not open on top of it.
            if (popupwindow_obj != null) {
                popupwindow_obj.dismiss();
            }
            sort_layout_popup.showAtLocation(view, Gravity.CENTER, 0, 0);

        }else if(viewID == R.id.category_sortBy_icon_tab || viewID == R.id.category_sortby_container){

            if (popupwindow_obj != null)
                popupwindow_obj.dismiss();

            category_sort_layout_popup.showAtLocation(view, Gravity.CENTER, 0, 0);

        }
    }

    /**
     * Clears every advanced-search field flag and the selected spinner position held by
     * SDKManager. Back, search-back and empty results call it so the next search starts
     * unfiltered.
     */
    private void advancedSearchChanges() {
        SDKManager.getInstance().setGradleSpinnerClicked(false);
        SDKManager.getInstance().setAuthorChecked(false);
        SDKManager.getInstance().setBookTitleChecked(false);
        SDKManager.getInstance().setBookContentChecked(false);
        SDKManager.getInstance().setSubjectChecked(false);
        SDKManager.getInstance().setSeriesTitleChecked(false);
        SDKManager.getInstance().setPublisherChecked(false);
        SDKManager.getInstance().setISBNChecked(false);
        SDKManager.getInstance().setCategoryChecked(false);
        SDKManager.getInstance().setSelectedItemPosition(0);
    }

    private void openWebViewLink(String path) {
        // Opens the address in the in-app web player without locking the orientation.
        Intent intent = new Intent(BookShelfActivity.this, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", path);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showSighOutPopup(View v) {

        // Acts as a toggle: a tap while the popup shows dismisses it and drops the reference, so
        // the next tap builds it again.
        if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
            mSignOutShowPopup.dismiss();
            mSignOutShowPopup = null;

        } else {
            // The density is cut to an int, so 1.5 counts as 1. The popup is 415 px wide when
            // Utils.isMobileData is false and the density is at most 1, otherwise 830 px.
            int deviceDensity = (int) getResources().getDisplayMetrics().density;
            LayoutInflater inflater = LayoutInflater.from(this);
            View mDialogForVisibility = inflater.inflate(R.layout.new_profilesetting_popup, null);
            int width = 0;
            if (!Utils.isMobileData(this) && deviceDensity <= 1) {

                width = 415;
            } else {
                width = 830;
            }
            mSignOutShowPopup = new PopupWindow(mDialogForVisibility,width , LinearLayout.LayoutParams.WRAP_CONTENT);
            mSignOutShowPopup.setOutsideTouchable(true);
            mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
            mSignOutShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }

            });

            try {
                final int node[] = new int[2];
                v.getLocationOnScreen(node);
                // x places a popup of fib_pop_width centred under the icon. For example, an icon
                // at 1000 px, 40 px wide, with a 300 px popup gives x = 1000 - (150 - 20) = 870.
                int x = node[0] - ((int) getResources().getDimension(R.dimen.fib_pop_width) / 2 - v.getWidth() / 2);
                int screenSize = getWindowManager().getDefaultDisplay().getWidth();
                int rightX = x + (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
                int popUpwidth = (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
                // If the right edge passes the screen width, the popup shifts left by the
                // overflow; if x is negative, it shifts right by that amount. Otherwise API 19 and
                // later anchor it with gravity 5, the value of Gravity.RIGHT.
                if (rightX > screenSize) {

                    mSignOutShowPopup.showAsDropDown(v, -(rightX - screenSize), (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
                } else {
                    if (x < 0) {
                        mSignOutShowPopup.showAsDropDown(v, -x, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
                    } else {
                        if (Build.VERSION.SDK_INT >= 19) {
                            mSignOutShowPopup.showAsDropDown(v, 0, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen), 5);
                        } else {
                            mSignOutShowPopup.showAsDropDown(v, -((int) getResources().getDimension(R.dimen.fib_pop_width) / 2 - v.getWidth() / 2), (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
                        }
                    }
                }
                mSignOutShowPopup.setOutsideTouchable(true);
                mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());

            } catch (Exception e) {
                // A placement failure is only logged, and the popup's content is still filled in
                // below.
                e.printStackTrace();
            }

            typeFace = Typefaces.get(BookShelfActivity.this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
            mUserLayout = (RelativeLayout) mDialogForVisibility.findViewById(R.id.userLayout);
            mClientLayout = mDialogForVisibility.findViewById(R.id.clientLayout);
            mAboutUsLayout = mDialogForVisibility.findViewById(R.id.aboutuslayout);
            mPopup = (RelativeLayout) mDialogForVisibility.findViewById(R.id.mainHeaderPopup);
            mTxtviewUserName = mDialogForVisibility.findViewById(R.id.txtviewUserName);
            mEmailText = mDialogForVisibility.findViewById(R.id.txtviewEmail);
            mAccountsPage = mDialogForVisibility.findViewById(R.id.accountspage);
            mProfileText = mDialogForVisibility.findViewById(R.id.profileSetting);
            mTextAboutUS = mDialogForVisibility.findViewById(R.id.aboutUs);
            mTextprivacyPolicy = mDialogForVisibility.findViewById(R.id.privacypolicy);
            mTextTers = mDialogForVisibility.findViewById(R.id.termsAndConditions);
            mVersionTex = mDialogForVisibility.findViewById(R.id.version);
            mBtnSignout = mDialogForVisibility.findViewById(R.id.btnSignOut);

            // Uses the profile-popup theme without a null check, so this popup needs a loaded
            // theme.
            mPopup.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getBackgroundTop()), new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 3, Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileBorder())));
            mBtnSignout.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getIconsColor()));
            (mBtnSignout).setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getBackground()));


            mTxtviewUserName.setText(UserController.getInstance(BookShelfActivity.this).getUserVO().getFirstName());
            mEmailText.setText(UserController.getInstance(BookShelfActivity.this).getUserVO().getEMail());
            mAccountsPage.setText(getResources().getString(R.string.accounts_page));
            mProfileText.setText(getResources().getString(R.string.profile_setting));
            mTextAboutUS.setText(getResources().getString(R.string.AboutUs));
            mTextprivacyPolicy.setText(getResources().getString(R.string.privacy_policy));
            mTextTers.setText(getResources().getString(R.string.terms_conditions));
            // The version text is built from the app_version_name string.
            mVersionTex.setText("Version " + getResources().getString(R.string.app_version_name));
            mAccountsPage.setOnClickListener(this);
            mProfileText.setOnClickListener(this);
            mTextAboutUS.setOnClickListener(this);
            mTextprivacyPolicy.setOnClickListener(this);

            mTextTers.setOnClickListener(this);
            mHelpIcon.setOnClickListener(this);


            mTxtviewUserName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
            mEmailText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileMailid().getTextColor()));
            // The e-mail opacity comes from the theme as text. A value that is not numeric makes
            // Float.parseFloat throw.
            mEmailText.setAlpha(Float.parseFloat(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileMailid().getOpacity()));
            mAccountsPage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mProfileText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mTextAboutUS.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mTextprivacyPolicy.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            mTextTers.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
            // Runs after the profile-name colour above, so this theme text colour is the one the
            // name ends up with.
            mTxtviewUserName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getTextColor()));


            mBtnSignout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Running downloads are stopped and the download-all queue cleared before
                    // sign-out is confirmed.
                    if (DownloadController.getInstance(BookShelfActivity.this).getDownloadManager().isRunning()) {
                        DownloadController.getInstance(BookShelfActivity.this).getDownloadAllManager().clearDownloadAllQueue();
                        DownloadController.getInstance(BookShelfActivity.this).getDownloadManager().stopAllDownloads();
                    }

                    closePopUp();
                   // While data is syncing, or with no connection, the dialog warns that unsynced
                   // data is involved. Otherwise the plain sign-out dialog is shown.
                   if (Constants.DATASYNCING == true) {
                       showdilogsync();
                   } else {
                           if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(getApplicationContext())) {
                           showdilogsync();
                       }  else {
                          showdilog();
                       }
                   }
                    // This flag is reset as soon as sign-out is tapped, whether or not the user
                    // confirms.
                    GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                }
            });
        }
    }

    private void showdilogsync() {
        DialogUtils.showYesNoAlert(mBtnSignout, BookShelfActivity.this, mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title_while_data_sync_going), getApplicationContext().getResources().getString(R.string.alert_signout_message_data_syncing), new OnDialogYesNoActionListner() {
            @Override
            public void onPostiveClick(Object anchor) {
                try {
                    // On confirmation: mark the sign-out, load the logout page in a WebView
                    // created with the application context, log the user out in the database, then
                    // run onSignOut and clear stored book positions. Any exception is only
                    // printed.
                    GlobalDataManager.getInstance().setSignedOutFromApp(true);
                    WebView nativeSsoPage = new WebView(getApplicationContext());
                    String logOutUrl = "https://app.example/logout/mobile";
                    nativeSsoPage.loadUrl(logOutUrl);
                    DBController.getInstance((getApplicationContext())).getManager().logoutUserByID(UserController.getInstance((getApplicationContext())).getUserVO().getUserID());
                    onSignOut();
                    GlobalBookPositionManager.getInstance().clear();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegativeClick(Object anchor) {

            }
        });
    }

    private void showdilog() {
        DialogUtils.showYesNoAlert(mBtnSignout, BookShelfActivity.this, mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title),
                getApplicationContext().getResources().getString(R.string.alert_signout_message), new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object anchor) {


                        try {
                           // The same sign-out steps as the syncing dialog; only the title and
                           // message differ.
                           GlobalDataManager.getInstance().setSignedOutFromApp(true);
                           WebView nativeSsoPage = new WebView(getApplicationContext());
                            String logOutUrl = "https://app.example/logout/mobile";
                            nativeSsoPage.loadUrl(logOutUrl);
                            DBController.getInstance((getApplicationContext())).getManager().logoutUserByID(UserController.getInstance((getApplicationContext())).getUserVO().getUserID());
                            onSignOut();
                            GlobalBookPositionManager.getInstance().clear();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNegativeClick(Object anchor) {

                    }
                });
    }

    @Override
    public void closePopUp() {
        // The reference is dropped after dismissing, so showSighOutPopup builds a new popup next
        // time.
        if (mSignOutShowPopup != null
                && mSignOutShowPopup.isShowing()) {
            mSignOutShowPopup.dismiss();
            mSignOutShowPopup = null;
        }
    }

    public PopupWindow popupDisplay() {

        final PopupWindow popupWindow = new PopupWindow(BookShelfActivity.this);
        // A focusable popup takes key events, so back closes it; the profile popup's content is
        // the view inflated in initialize.
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
        return popupWindow;
    }

    public PopupWindow SortPopupDisplay() {

        final PopupWindow popupWindow = new PopupWindow(BookShelfActivity.this);
        // Its content is the sort view whose radio group onCheckedChanged handles.
        popupWindow.setFocusable(true);
        popupWindow.setContentView(SortPopupView);
        return popupWindow;
    }

    public PopupWindow CategorySortByPopUpDisplay() {

        final PopupWindow popupWindow = new PopupWindow(BookShelfActivity.this);
        popupWindow.getAnimationStyle();
        popupWindow.setFocusable(true);
        // Its content is the category sort view, with the same radio-group listener as the book
        // sort.
        popupWindow.setContentView(CategorySortPopupView);
        return popupWindow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For any request code, a true closeMainLayout extra makes the overlay transparent. When
        // data is present, its extras must not be null.
        if(data != null && data.getExtras().get("closeMainLayout") != null && (Boolean)data.getExtras().get("closeMainLayout")) {
            mainLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        switch (requestCode) {
            case 1002:
                // Request 1002: returning from a mobile preview with the back-press extra reloads
                // the current tab's fragment.
                if (data != null && data.hasExtra("MOBILE_PREVIEW_BACK_PRESS")){
                    if(adapter!= null){
                        adapter.refreshCurrentTabFragment();
                    }
                }
                break;
            case 1009:
                // Request 1009 comes from the settings screen; for nanoq the stored locale is
                // applied again.
                if (getResources().getBoolean(R.bool.is_nanoq_greenland)){
                    setLocale(Utils.getSharedPreferenceStringValue(this,"myPrefs","locale",""));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RadioButton rb = (RadioButton) radioGroup.findViewById(checkedId);
        String tag = (String) rb.getTag();
        // The key is the tag plus the label, for example "Category" plus the A-to-Z label. Only
        // the two category sort strings count as a category sort; every other value goes under
        // "sortBy".
        String columnName = tag + rb.getText();
        if(rb != null && checkedId > -1 && !columnName.isEmpty()) {
            if(columnName.equals(getResources().getString(R.string.category_sort_a_to_z)) || columnName.equals(getResources().getString(R.string.category_sort_z_to_a))){
                Utils.insertSharedPrefernceStringValues(this, "myPrefs", "Category_sortBy", columnName);
                if (adapter != null) {
                    adapter.sortAllCategories();
                }
            } else {
                Utils.insertSharedPrefernceStringValues(this, "myPrefs", "sortBy", columnName);
                if (adapter != null) {
                    adapter.sortAllBooks();
                }
            }

            // Closes the popup once a choice is made.
            dissmissPopup();
        }
    }

    public void dissmissPopup(){
        // Both popups are dismissed after 300 ms, so the newly checked button can be seen first.
        // Dismissing a popup that is not showing does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sort_layout_popup.dismiss();
                category_sort_layout_popup.dismiss();
            }
        }, 300);
    }

    /**
     * Measures the status bar only for the device models named here and returns 0 for any other
     * model. The result goes into notificationBarHeight for the help-screen entries.
     */
    private int statusBarHeight(Resources res) {
        int result = 0;
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (android.os.Build.MODEL.equalsIgnoreCase("HD1901") || android.os.Build.MODEL.equalsIgnoreCase("Pixel 3 XL") ||
                android.os.Build.MODEL.equalsIgnoreCase("SM-M307F") && resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        } else if (android.os.Build.MODEL.equalsIgnoreCase("HD1901") || android.os.Build.MODEL.equalsIgnoreCase("Pixel 3 XL") ||
                android.os.Build.MODEL.equalsIgnoreCase("SM-M307F") && resourceId == 0) {
            // The height in dp, converted to pixels and rounded up: 24 dp at density 2.75 gives
            // ceil(66.0) = 66 px.
            int heightDp = 25;
            if (Build.VERSION.SDK_INT >= 28) heightDp = 24;
            result = (int) Math.ceil(heightDp * res.getDisplayMetrics().density);
        }
        notificationBarHeight = result;
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter state and the current page. onInitializationOfBookshelfCompleted reads
        // back "Adapter", and onRestoreInstanceState reads back "AdapterPos". The adapter must
        // already exist when this runs.
        outState.putParcelable("Adapter", adapter.saveState());
        outState.putInt("AdapterPos",categoryPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && categoryPager != null) {
            // The saved page is reapplied 100 ms later, and only when the pager exists and the
            // adapter is present by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.refreshAdapter(savedInstanceState.getInt("AdapterPos"));
                    }
                }
            }, 100);
        }
    }


    @Override
    protected void userSetting(boolean isSet){

    }

}
