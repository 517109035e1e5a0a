/*
 * Shows the login activity and picks one of two flows from a resource flag: a single button that
 * opens a separate web-view login activity, or a tabbed pager with a sign-in fragment and an
 * optional access-code fragment. On the tabbed flow, orientationchange() inflates the phone or
 * tablet layout, binds the views, applies theme colours from GlobalDataManager and styles the tab
 * labels, and it runs again on each configuration change. The selected tab index is kept in
 * GlobalDataManager, so a rebuilt pager reopens on the page the user last chose. The web-view flow
 * colours its button from stored user settings and disables it while GlobalDataManager reports
 * that the web view closed after a token arrived.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.WebViewlogin;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.ViewPagerAnimation;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.util.ArrayList;
import java.util.List;

public class NewLoginScreen extends FragmentActivity
{

    /**
     * User to store when the web-view layout is built; when non-null, WebViewinit() logs out every
     * stored user and inserts this one.
     */
    protected UserVO _mUserVO;

    private TabLayout                     tabLayout;
    private Context                       mContext;
    private LoginListner                  _listner;
    private RelativeLayout                Mainlayout;
    private RelativeLayout                mTopCoantiner;
    private ImageView                     kitaboologo;
    private View                          mLine;
    private ViewPager                     viewPager;
    /**
     * Set by the first back press; onBackPressed() reads it to decide between showing the exit
     * toast and leaving.
     */
    private boolean                       IsDoubleBackPressed = false;
    private Typeface                      mTypeface;
    /**
     * Login button of the web-view layout; its text and clickability follow the token state kept
     * in GlobalDataManager.
     */
    private Button                        loginsummit;
    private TextView                      mTxtWelcome;
    private TextView                      internetoff;
    private RelativeLayout                llMobileLoginParent;
    /**
     * Colours for the web-view login button, loaded from UserController in WebViewinit().
     */
    private UserSettingVO                 mUserSettingVO;
    private TextView                      _tvPowerByID;
    private TextView                      _kitabooLogo;
    private RelativeLayout                mBottomBanner;

    private FirebaseAnalytics firebaseAnalytics;


    /**
     * The window feature and soft-input mode are set before any content view, since Android
     * rejects requestWindowFeature() once content has been added. The content view is chosen and
     * its views bound before super.onCreate() runs, and the window is then stretched to full width
     * and height.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ADJUST_NOTHING leaves the layout in place when the keyboard opens for these two flags;
        // every other build keeps the keyboard hidden when the screen is entered.
        if (getResources().getBoolean(R.bool.is_islamic_publication) || getResources().getBoolean(R.bool.is_AAO))
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        else //All client
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        mContext = this;

        // Phones are locked to portrait; tablets keep their orientation free and can rotate.
        if (Utils.isMobile(mContext))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        // The web-view flag selects the single-button layout; WebViewinit() must come after
        // setContentView() because it looks up its views in that layout.
        if (mContext.getResources().getBoolean(R.bool.webview_login))
        {
            setContentView(R.layout.webviewloginactivity);
            WebViewinit();
        }
        else
        {
            // orientationchange() repeats this same layout choice, inflates again and binds the
            // views, so the inflation done here is replaced straight away.
            if (Utils.isMobile(this))
            {
                if (getResources().getBoolean(R.bool.is_Oup_client))
                {
                    setContentView(R.layout.oup_login_mobile);
                    llMobileLoginParent = (RelativeLayout) findViewById(R.id.ll_mobile_login_parent);
                    // An alpha of 70 out of 255 makes the parent background about 27 percent
                    // opaque, so what lies behind it shows through.
                    llMobileLoginParent.getBackground().setAlpha(70);
                }
                else
                {
                    setContentView(R.layout.newloginscreen_mobile);
                }
            }
            else
            {
                if (getResources().getBoolean(R.bool.is_Oup_client))
                {
                    setContentView(R.layout.oup_login_tab);
                }
                else
                {
                    setContentView(R.layout.newlogin_tab);
                }
            }
            orientationchange();
        }
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        super.onCreate(savedInstanceState);
        firebaseAnalytics =FirebaseAnalytics.getInstance(this);

    }

    /**
     * Reapplies the soft-input mode and the phone portrait lock each time the activity returns to
     * the foreground.
     */
    @Override
    protected void onResume()
    {
        if (getResources().getBoolean(R.bool.is_islamic_publication) || getResources().getBoolean(R.bool.is_AAO))
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        else //All client
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // Same check as in WebViewinit(), repeated so the button state is refreshed when the user
        // comes back from the web-view activity.
        if(GlobalDataManager.getInstance().isWebViewClosedAfterTokenReceived()) {
            loginsummit.setText(getResources().getString(R.string.loading_progress));
            loginsummit.setClickable(false);
        }

        if (Utils.isMobile(mContext))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    /**
     * On the tabbed screen, the whole layout is inflated again here and every view field is bound
     * again. After this call, only the fields set in orientationchange() point at live views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {

        // The web-view layout has no pager or tabs, so its views stay as they are; the tabbed
        // layout is rebuilt so the phone or tablet variant matches the new configuration.
        if (!getResources().getBoolean(R.bool.webview_login))
        {
            orientationchange();
        }
        super.onConfigurationChanged(newConfig);

    }

    /**
     * The first press only sets the flag and shows the exit toast; a later press falls through to
     * the default back handling.
     */
    @Override
    public void onBackPressed()
    {
        if (IsDoubleBackPressed)
        {
            super.onBackPressed();
            return;
        }

        this.IsDoubleBackPressed = true;
        Toast.makeText(this, getResources().getString(R.string.app_exit_message), Toast.LENGTH_SHORT)
                .show();

    }

    /**
     * Inflates the layout for the device class and client flag, then binds and themes each view of
     * the tabbed screen. Order matters: the pager needs its adapter before setupWithViewPager()
     * creates the tabs, and defaultselectedtab() and setTabText() run last because they read the
     * tab views those calls produce. Theme colours go through Color.parseColor(), which throws
     * IllegalArgumentException on an unparseable string; when the theme has no login section, the
     * layout's own colours stay.
     */
    private void orientationchange()
    {
        if (getResources().getBoolean(R.bool.is_islamic_publication) || getResources().getBoolean(R.bool.is_AAO))
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        else //All client
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        if (Utils.isMobile(this))
        {
            if (getResources().getBoolean(R.bool.is_Oup_client))
            {
                setContentView(R.layout.oup_login_mobile);
                llMobileLoginParent = (RelativeLayout) findViewById(R.id.ll_mobile_login_parent);
                llMobileLoginParent.getBackground().setAlpha(70);
            }
            else
            {
                setContentView(R.layout.newloginscreen_mobile);
            }

        }
        else
        {
            if (getResources().getBoolean(R.bool.is_Oup_client))
            {
                setContentView(R.layout.oup_login_tab);
            }
            else
            {
                setContentView(R.layout.newlogin_tab);
            }
        }

        // Each call creates a fresh adapter and fresh fragments; the start page comes from the tab
        // index kept in GlobalDataManager.
        viewPager = (ViewPager) findViewById(R.id.vwpager);
        setupViewPager(viewPager);
        viewPager.setPageTransformer(true, new ViewPagerAnimation());
        tabLayout = (TabLayout) findViewById(R.id.tabs1);
        if (GlobalDataManager.getInstance().getTheme().getLogin() != null)
        {
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(
                    GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen()
                            .getTabSelected()));
            tabLayout.setTabTextColors(ColorStateList.valueOf(Color.parseColor(
                    GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen()
                            .getTitleSelected())));
        }
        // An indicator height of 0 hides the underline beneath the selected tab and keeps the tabs
        // themselves.
        if (!mContext.getResources().getBoolean(R.bool.tab_indiacator_visibility))
        {
            tabLayout.setSelectedTabIndicatorHeight(0);
        }

        // Phone and tablet layouts use different logo ids; the main layout and top container are
        // looked up only on phones.
        if (Utils.isMobile(mContext))
        {
            kitaboologo = (ImageView) findViewById(R.id.kitabLogomobile);
            Mainlayout = (RelativeLayout) findViewById(R.id.login_scroll1);
            mTopCoantiner = (RelativeLayout) findViewById(R.id.topContainer);
        }
        else
        {
            kitaboologo = (ImageView) findViewById(R.id.kitabLogotab);
        }
        // SVG logos are parsed from raw resources into picture drawables; the software layer is
        // needed because hardware-accelerated canvases on older Android versions do not draw
        // pictures.
        if (getResources().getBoolean(R.bool.is_SVG_logo))
        {
            if (Utils.isMobile(mContext))
            {
                SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.login_logo_mobile);
                if (kitaboologo != null)
                {
                    // For this flag the logo gets a fixed size from dimension resources and is
                    // centred in its RelativeLayout parent.
                    if (getResources().getBoolean(R.bool.is_islamic_publication))
                    {
                        int Width,Height;
                        Width = (int) getResources().getDimension(R.dimen.islamic_login_logo_width);
                        Height = (int) getResources().getDimension(R.dimen.islamic_login_logo_height);
                        SVG svg1 = SVGParser.getSVGFromResource(getResources(), R.raw.login_logo_mobile);
                        kitaboologo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        kitaboologo.setImageDrawable(svg1.createPictureDrawable());
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Width, Height);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        kitaboologo.setLayoutParams(layoutParams);
                    }
                    kitaboologo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    kitaboologo.setImageDrawable(svg.createPictureDrawable());
                }
            }
            else
            {
                SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.login_logo_tab);
                // On tablets the sized logo uses LinearLayout parameters with no centring rule,
                // unlike the phone branch.
                if (getResources().getBoolean(R.bool.is_islamic_publication))
                {
                    int Width,Height;
                    Width = (int) getResources().getDimension(R.dimen.login_logo_width);
                    Height = (int) getResources().getDimension(R.dimen.login_logo_height);
                    kitaboologo.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                    SVG svg1 = SVGParser.getSVGFromResource(getResources(), R.raw.login_logo_tab);
                    kitaboologo.setImageDrawable(svg1.createPictureDrawable());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Width, Height);
                    kitaboologo.setLayoutParams(layoutParams);
                }
                kitaboologo.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                kitaboologo.setImageDrawable(svg.createPictureDrawable());
            }
        }
        else
        {
            // Without an SVG logo, the bitmap is set as the view background instead of its image,
            // so it stretches to the view bounds.
            if (Utils.isMobile(mContext))
            {
                kitaboologo.setBackgroundResource(R.drawable.kitab_logo_mobile);
            }
            else
            {
                kitaboologo.setBackgroundResource(R.drawable.kitab_logo);
            }
        }

        // The bottom banner exists only in some layouts, hence the null check; it is shown only
        // for the is_islamic_publication flag.
        mBottomBanner = (RelativeLayout) findViewById(R.id.bottom_banner);
        if (mBottomBanner != null) {
            if(getResources().getBoolean(R.bool.is_islamic_publication)){
                mBottomBanner.setVisibility(View.VISIBLE);
            } else {
                mBottomBanner.setVisibility(View.GONE);
            }
        }

        // Links the tabs to the pager so each adapter page becomes a tab titled by getPageTitle().
        tabLayout.setupWithViewPager(viewPager);
        mLine = (View) findViewById(R.id.line);
        if (GlobalDataManager.getInstance().getTheme().getLogin() != null)
        {
            mLine.setBackgroundColor(Color.parseColor(
                    GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen()
                            .getLineColor()));
        }

        // Registers the listener that restyles labels and records the chosen tab in
        // GlobalDataManager.
        tabLayout.setOnTabSelectedListener(new OnTabSelectedListener());
        // With is_FOSS, the tab strip and its divider line are hidden; the pager itself stays.
        if (getResources().getBoolean(R.bool.is_FOSS)) {
            mLine.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else {
            mLine.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }
        _tvPowerByID = (TextView) findViewById(R.id.tvPowerByID);
        _kitabooLogo = (TextView) findViewById(R.id.kitabooLogo);

        // When the flag is on, the powered-by label and logo text are shown only if both views
        // exist in the inflated layout.
        if(mContext.getResources().getBoolean(R.bool.show_powered_by_kitaboo)) {
            if (_tvPowerByID != null && _kitabooLogo != null) {
                _tvPowerByID.setVisibility(View.VISIBLE);
                _kitabooLogo.setVisibility(View.VISIBLE);
            }
        } else {
            _tvPowerByID.setVisibility(View.GONE);
            _kitabooLogo.setVisibility(View.GONE);
        }

        // Both typefaces are fetched by the file names held in string resources; the second one is
        // applied to the logo label's constant text.
        mTypeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));
        Typeface iconTypeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_font_file_name));

        if (_kitabooLogo != null)
        {
            _kitabooLogo.setTypeface(iconTypeface);
            _kitabooLogo.setAllCaps(false);
            _kitabooLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);

            if (GlobalDataManager.getInstance().getTheme().getLogin() != null)
            {
                // The logo takes the theme's line colour for this flag and the description text
                // colour otherwise; in this branch the powered-by label always takes the
                // description colour.
                if (getResources().getBoolean(R.bool.is_islamic_publication))
                {
                    _kitabooLogo.setTextColor(Color.parseColor(
                            GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen()
                                    .getLineColor()));
                }
                else
                {
                    _kitabooLogo.setTextColor(Color.WHITE);
                    _kitabooLogo.setTextColor(Color.parseColor(
                            GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen()
                                    .getDescriptionTextColor()));
                }

                _tvPowerByID.setTextColor(Color.parseColor(
                        GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen()
                                .getDescriptionTextColor()));
            }
        }

        // Label styling runs last: defaultselectedtab() styles tab 0 as selected, then
        // setTabText() restyles both tabs from the stored index, so the stored index decides the
        // final look.
        defaultselectedtab();
        setTabText();

    }

    /**
     * Gives the second tab, when there is one, the light typeface and the first tab the normal
     * one. tabLayout.getChildAt(0) is the strip that holds one view per tab, indexed by tab
     * position. With a single page, as when the access-code page is off, getTabAt(1) is null and
     * only tab 0 is styled.
     */
    private void defaultselectedtab()
    {
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        TabLayout.Tab tab2 = tabLayout.getTabAt(1);
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        ViewGroup tabsContainer = (LinearLayout) vg.getChildAt(tab.getPosition());

        if (tab2 != null)
        {
            tabsContainer = (LinearLayout) vg.getChildAt(tab2.getPosition());
            if (tabsContainer != null)
            {
                TextView tabTextView = (TextView) tabsContainer.getChildAt(1);
                tabTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                tabTextView.setAllCaps(false);

            }
        }

        tabsContainer = (LinearLayout) vg.getChildAt(tab.getPosition());
        TextView tabTextView = (TextView) tabsContainer.getChildAt(1);
        tabTextView.setTypeface(null, Typeface.NORMAL);
        tabTextView.setAllCaps(false);
    }

    /**
     * Sets up the single-button layout. It optionally stores _mUserVO as the current user, colours
     * the button from saved user settings, and wires the click to open the web-view login
     * activity. setContentView() with the web-view layout must come first, since every view here
     * is looked up in it.
     */
    private void WebViewinit()
    {
        mTypeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));

        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
        if (_mUserVO != null)
        {
            // Every stored user is logged out before this one is inserted; the row id returned by
            // the insert becomes the owner of the default category.
            DBController.getInstance(NewLoginScreen.this).getManager().logoutAllUsers();
            long rowId = DBController.getInstance(NewLoginScreen.this).getManager().insertUser(_mUserVO);

            // The default category is added unless the bookshelf type saved in the myPrefs
            // preferences equals BOOK_COLLECTION, ignoring case; a missing value reads as the
            // given default and so gets the category.
            if (!Utils.getSharedPreferenceStringValue(NewLoginScreen.this, "myPrefs", Constants.BOOKSHELF_TYPE, "").equalsIgnoreCase(
                    KitabooBookShelfType.BOOK_COLLECTION.toString()))
            {
                DBController.getInstance(NewLoginScreen.this).getManager().insertCategory(Constants.DEFAULT_BOOK_CATEGORY, rowId);
            }
        }
        loginsummit = (Button) findViewById(R.id.btnloginsummit);
        // Both colours are parsed with Color.parseColor(), so the stored settings must hold
        // strings such as "#RRGGBB"; anything else throws IllegalArgumentException.
        loginsummit.setBackgroundColor(Color.parseColor(mUserSettingVO.getLoginButtonBackground()));
        loginsummit.setTextColor(Color.parseColor(mUserSettingVO.getLoginButtonColor()));

        internetoff = (TextView) findViewById(R.id._error);

        mTxtWelcome = findViewById(R.id.textWelcome);

        // The welcome text is visible only for the is_ACEP_client flag.
        if (getResources().getBoolean(R.bool.is_ACEP_client)){
            mTxtWelcome.setVisibility(View.VISIBLE);
        }else{
            mTxtWelcome.setVisibility(View.GONE);
        }

        //Login is in process and webview is closed, then it disable the button
        //Login process is compeleted then it enable the button
        if (GlobalDataManager.getInstance().isWebViewClosedAfterTokenReceived()) {
            loginsummit.setText(getResources().getString(R.string.loading_progress));
            loginsummit.setClickable(false);
        } else {
            loginsummit.setText(getResources().getString(R.string.login_btn_text));
            loginsummit.setClickable(true);
        }
        loginsummit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (v.getId() == R.id.btnloginsummit)
                {
                    // With a connection, the is_ltpm_client flag chooses the login address and any
                    // earlier offline error is hidden; without one, the button shakes and the
                    // offline error is shown.
                    if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext))
                    {
                        if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                            loginWebViewLink("https://staging.client-one.example/login/mobile");
                        } else {
                            loginWebViewLink("https://lms.client-two.example/local/sso/sso.php");
                        }
                        internetoff.setVisibility(View.GONE);
                    }
                    else
                    {
                        invalidAccessde();
                        internetoff.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Plays the shake animation on the login button as feedback that the tap could not go ahead.
     */
    private void invalidAccessde()
    {
        Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shakefordialog);
        loginsummit.startAnimation(shake);
    }

    /**
     * Starts WebViewlogin with the address in the "path" extra and "isOriantationLocked" set to
     * false. FLAG_ACTIVITY_NEW_TASK is added and a fade transition is requested for the switch.
     */
    private void loginWebViewLink(String urlp) {
        Intent intent = new Intent(mContext, WebViewlogin.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", urlp);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        mContext.startActivity(intent);
    }

    /**
     * Sign-in is always page 0; the access-code page is page 1 only when show_access_code is on,
     * titled Register for the is_islamic_publication flag. The pager therefore holds one or two
     * pages, which is why lookups of tab 1 elsewhere allow for null. ViewPager clamps a stored
     * start index past the last page to the last page.
     */
    private void setupViewPager(ViewPager viewPager)
    {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SignFragment(), getResources().getString(R.string.signin));
        if (mContext.getResources().getBoolean(R.bool.show_access_code)) {
            if (getResources().getBoolean(R.bool.is_islamic_publication)) {
                adapter.addFragment(new AccesscodeFragment(), getResources().getString(R.string.Register));
            } else {
                adapter.addFragment(new AccesscodeFragment(), getResources().getString(R.string.accesscode));
            }

        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(GlobalDataManager.getInstance().getCurrenttabPosition());
    }

    /**
     * Keeps pages and titles in two parallel lists filled only by addFragment(), so index i in one
     * list matches index i in the other.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter
    {

        private final List<Fragment> mFragmentList  = new ArrayList<>();
        private final List<String>   mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager)
        {
            super(manager);
        }


        @Override
        public Fragment getItem(int position)
        {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title)
        {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public long getItemId(int position)
        {
            return System.currentTimeMillis();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {

            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Gives the chosen tab's label the normal typeface and the tab being left the light one, with
     * colours from the theme when it has a login section. Selecting a tab also stores the pager
     * index in GlobalDataManager, which setupViewPager() and setTabText() read after a rebuild.
     */
    private class OnTabSelectedListener implements TabLayout.OnTabSelectedListener
    {
        @Override
        public void onTabSelected(TabLayout.Tab tab)
        {
            // Same view walk as defaultselectedtab(): the strip's child at the tab position, then
            // that view's child 1.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            ViewGroup tabsContainer = (LinearLayout) vg.getChildAt(tab.getPosition());


            TextView tabTextView = (TextView) tabsContainer.getChildAt(1);
            if (tabTextView != null)
            {
                tabTextView.setTypeface(null, Typeface.NORMAL);
                tabTextView.setAllCaps(false);
                if (GlobalDataManager.getInstance().getTheme().getLogin() != null)
                {
                    tabTextView.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTitleSelected()));
                }
            }
            View lineView = (View) findViewById(R.id.line);
            // The pager moves to match the tab, and the pager's resulting index is what gets
            // stored, so the stored value is always a valid page.
            viewPager.setCurrentItem(tab.getPosition());
            GlobalDataManager.getInstance().setCurrenttabPosition(viewPager.getCurrentItem());
            if (GlobalDataManager.getInstance().getTheme().getLogin() != null)
            {
                tabLayout.setSelectedTabIndicatorColor(Color.parseColor(
                        GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen()
                                .getTabSelected()));
                lineView.setBackgroundColor(Color.parseColor(
                        GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen()
                                .getLineColor()));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab)
        {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            ViewGroup tabsContainer = (LinearLayout) vg.getChildAt(tab.getPosition());

            TextView tabTextView = (TextView) tabsContainer.getChildAt(1);
            if (tabTextView != null)
            {
                tabTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                tabTextView.setAllCaps(false);
                if (GlobalDataManager.getInstance().getTheme().getLogin() != null)
                {
                    tabTextView.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTitleDeselected()));
                }
            }
        }

        /**
         * Reselecting the current tab changes nothing.
         */
        @Override
        public void onTabReselected(TabLayout.Tab tab)
        {

        }
    }

    /**
     * Restyles both labels from the stored tab index: the stored tab gets the normal typeface and
     * the other gets the light one. Example: with index 1 stored, tab 1 becomes normal and tab 0
     * light; with 0 stored, tab 1 is made light (skipped when there is no tab 1) and tab 0 normal.
     */
    private void setTabText()
    {
        if (GlobalDataManager.getInstance().getCurrenttabPosition() == 1)
        {
            setTabTextStyleSelected(1);
        }
        else
        {
            setTabTextUnselected(1);
        }

        if (GlobalDataManager.getInstance().getCurrenttabPosition() == 0)
        {
            setTabTextStyleSelected(0);
        }
        else
        {
            setTabTextUnselected(0);
        }
    }

    /**
     * Gives the tab at this position the normal typeface without caps; its colour is left to the
     * listener and the theme.
     */
    private void setTabTextStyleSelected(int position)
    {
        TabLayout.Tab tab2 = tabLayout.getTabAt(position);
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        ViewGroup tabsContainer = (LinearLayout) vg.getChildAt(tab2.getPosition());
        TextView tabTextView = (TextView) tabsContainer.getChildAt(1);// the tab's text view is its second child
        if (tabTextView != null)
        {
            tabTextView.setTypeface(null, Typeface.NORMAL);
            tabTextView.setAllCaps(false);

        }
    }

    /**
     * Gives the tab at this position the light sans-serif typeface; a missing tab, such as
     * position 1 with a single page, is ignored.
     */
    private void setTabTextUnselected(int position)
    {
        TabLayout.Tab tab2 = tabLayout.getTabAt(position);
        if (tab2 != null)
        {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            ViewGroup tabsContainer = (LinearLayout) vg.getChildAt(tab2.getPosition());
            TextView tabTextView = (TextView) tabsContainer.getChildAt(1);
            if (tabTextView != null)
            {
                tabTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                tabTextView.setAllCaps(false);
            }
        }
    }

    /**
     * Callback with two events: a login code together with a boolean cloud flag, and a back press
     * leaving the login.
     */
    public interface LoginListner
    {
        public void onLoginListnerCodeSuccess(String code, boolean cloud);

        public void onBackPressedFromLogin();
    }
}
