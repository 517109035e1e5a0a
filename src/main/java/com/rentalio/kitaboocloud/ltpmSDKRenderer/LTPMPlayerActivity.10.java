package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.ClearableEditText;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.teacherassesment.TeacherAssessmentFragment;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.Activities.WebViewActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomSearchAdapter;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import java.util.ArrayList;

public class LTPMPlayerActivity extends PlayerActivity implements MPOLayoutSizeChangeCallback,
        AddSenseCallBack {

    private long userID, bookId;
    private TextView mTabSearchCancelButton, mTextChapterTitle, mTabSearchIcon, mNextIcon, mPrevIcon, mOpenSearchListIcon, mElasticSearchCancelIcon;
    private ClearableEditText mTabSearchEditText;
    private LinearLayout mTabSearchLayout;
    private ListView mTabSearchList;
    private boolean mIsSearchOpen, mPentoolEraserClicked, clickOnSearchiconFromHighlightPopup;
    private String currentFoliId, mLastSearchedtext, mHighlightedText;
    private boolean mIsElasticSearch;
    private IPage mCurrentPageData, pageVo;
    private CustomSearchAdapter mSearchAdapter;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private ThemeUserSettingVo themeUserSettingVo;
    private boolean isPentoolBarOpen;
    private Renderer renderView;
    private DialogFragment mDialog;
    private Point point;
    private CustomKitabooActionbar topActionbar, bottomActionbar;
    private LinearLayout mSearchEmptyView;
    private PentoolHelper penHelper;
    private ArrayList<SearchItemVO> mSearchArrayList, mSeachdata;
    private KitabooSearchView mSearchview;
    private boolean isEpubSettingPanelClicked;
    private TeacherAssessmentFragment mTeacherHolder;
    private String bookVersion;
    private EBookType mReaderType;
    boolean isMobile;
    private FrameLayout mainview;
    /**
     * Static, so the value is shared by every instance of this activity, not kept per screen.
     */
    private static boolean FLAG_IS_SUBMIT_CLICKED;
    KitabooActionItemView mEpubSettingPanel;
    private ServiceHandler mServicehandler;
    private boolean IsClassAccociated;

    private void openAddSenceWebView(String addSenseURL) {
        Intent intent = new Intent(this, LinkWebViewPlayer.class);
        Bundle b = new Bundle();
        b.putBoolean("isOriantationLocked", false);
        b.putString("path", addSenseURL);
        intent.putExtras(b);
        startActivity(intent);
    }

    private void openWebViewLink(String path) {

        Intent intent = new Intent(LTPMPlayerActivity.this, WebViewActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("isOriantationLocked", false);
        b.putString("path", path);
        intent.putExtras(b);
        // FLAG_ACTIVITY_NEW_TASK lets the web view start as a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        startActivity(intent);
    }

    private void clearAllPenFromPage(String folioId) {
        // The returned list holds the marks cleared for this user, folio and book. Each one is
        // passed to the deletion callback before the cache is replaced.
        ArrayList<PentoolVO> penmark = DatabaseManager.getInstance(this).clearAllPenMarkByPage(userID, folioId, bookId);

        if (penmark != null) {
            for (int i = 0; i < penmark.size(); i++) {
                onPenSelectedForDeletion(penmark.get(i));
            }
        }

        // When the list is null, neither the cache nor the rendered assets change. An empty list
        // still replaces the cache and reloads the page's HighlightNote assets.
        if (penmark != null) {
            SDKManager.getInstance().setAllPenMarkerVO(folioId, penmark);
            renderView.loadAsset(AssetType.HighlightNote, folioId);
        }
    }

    @Override
    public void onSettingPanelDismiss() {
        isEpubSettingPanelClicked = false;
        // Clears the panel's selected look. The theme main colour must be a string
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        mEpubSettingPanel.setBackgroundColor(getResources().getColor(
                R.color.transparent));
        mEpubSettingPanel.setTextColor(Color.parseColor(themeUserSettingVo
                .getmKitabooMainColor()));
    }


    /**
     * Leaves pen mode: the eraser is turned off, the selection and deleted-mark list are cleared,
     * and the marks are saved for the current folio. mCurrentPageData must be set, since its
     * chapter name restores the title.
     */
    private void onPentoolClosed() {
        isPentoolBarOpen = false;
        mPentoolEraserClicked = true;
        replaceCustomBarwithActionBar();
        hideActionBar();
        penHelper.setEraserMode(false, userID, currentFoliId, bookId);
        renderView.isPenMarkerActive(false);
        if (penHelper.isAnyPenToolSelected()) {
            penHelper.clearSelectedPenTool();
        }
        penHelper.clearDeletedPenMarkerVO();
        mTextChapterTitle.setText(mCurrentPageData.getChapterName());
        DatabaseManager.getInstance(this).updatePenmarks(userID, currentFoliId, bookId);
        drawImage();
    }

    private void openSyncDialog() {
        FLAG_IS_SUBMIT_CLICKED = true;
        SDKManager.getInstance().setSubmittedClicked(true);
        // With nothing to submit for this user and book, no confirmation is shown; only the
        // no-data OK alert appears.
        if (DatabaseManager.getInstance(this).checkForActivitySubmitData(userID, IsClassAccociated, GlobalDataManager.getInstance().getLocalBookData().getBookID(), false)) {


            DialogUtils.showYesNoAlert(new View(this), this, getResources()
                    .getString(R.string.sync_title), getResources().getString(
                    R.string.sync_message), new OnDialogYesNoActionListner() {

                @Override
                public void onPostiveClick(Object obj) {
                    if (FLAG_IS_SUBMIT_CLICKED) {


                        String date = com.rentalio.epubreader.Utility.Utils.getDateTime();
                        // Order matters here. The submission date is written first, and the
                        // pen/activity refresh, server request and success alert happen only if
                        // that write succeeded.
                        if (updateIsSubmitted(date)) {
                            if (updatePenAndActivityData()) {
                                // Show message Alert
                                String mSyncMsgText;
                                if (!GlobalDataManager.getInstance().isCorrectAnswer()) {
                                    mSyncMsgText = getResources().getString(R.string.alert_successfully_submit_data) + " " + getResources().getString(R.string.alert_check_coorect_answer_submit_data);
                                } else {
                                    mSyncMsgText = getResources().getString(R.string.alert_successfully_submit_data);
                                }
                                // Resets the correct-answer flag only after the message text has
                                // been built from it, so the next submission starts from true.
                                GlobalDataManager.getInstance().setCorrectAnswer(true);
                                mServicehandler.sendSubmitDataRequest(bookId, userID, bookVersion);

                                showOkAlert(mSyncMsgText);
                            }
                        }

                    }
                }

                @Override
                public void onNegativeClick(Object obj) {

                }
            });

        } else {

            DialogUtils.showOKAlert(new View(this), 0, this, getResources()
                    .getString(R.string.sync_title), getResources().getString(
                    R.string.sync_message_nodata), this);
        }
    }


    private void showOkAlert(String text) {
        DialogUtils.showOKAlert(new View(this), 0, this,
                getResources().getString(R.string.sync_title), text, this);
    }

    private boolean updateIsSubmitted(String date) {
        boolean isDBUpdated = false;
        isDBUpdated = DatabaseManager.getInstance(this).updateIsSubmitted(userID, bookId,
                date);

        return isDBUpdated;
    }

    private boolean updatePenAndActivityData() {
        // Cached pen marker data is dropped before navigating, so the delayed reload below
        // rebuilds it from the database rather than from memory.
        SDKManager.getInstance().clearPenMarkerVO();
        // Falls back to page 1 when no current page data has been set.
        int currentPageNo = (mCurrentPageData != null) ? mCurrentPageData.getPageID() : 1;

        navigatePageByFolioId(currentFoliId, currentPageNo);
        // The page reload runs 50 ms after navigation is requested, on the looper of the calling
        // thread. Pen, highlight and bookmark data are read from the database only then, so they
        // apply to the page just navigated to.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPenFromDB(currentFoliId);
                getHighlightFromDB(currentFoliId);
                getBookmarkDataFromDB(pageVo);
                penHelper.refreshAssestOnPage();
            }
        }, 50);

        // Always returns true, because the reload above is only scheduled here. In the submit
        // flow, the server request and alert depend only on updateIsSubmitted succeeding.
        return true;
    }

    private void openTeacherReview() {

        // A new fragment is created and added to mainview on every call.
        mTeacherHolder = new TeacherAssessmentFragment(this, themeUserSettingVo);
        mTeacherHolder.setlistner(this);
        mTeacherHolder.open();
        mainview.addView(mTeacherHolder);
    }


    private void openStickynoteOverlay() {
        hideActionBar();
        findViewById(R.id.stickynotelayout).setVisibility(View.VISIBLE);
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.STICKYNOTE);
        findViewById(R.id.stickynotelayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    SDKManager.getInstance().setmXpos(motionEvent.getX());
                }
                return false;
            }
        });
    }

    @Override
    public void closeStickyNoteOverLay(float xpos, float ypos) {
        // Acts only while the overlay is visible. The overlay is hidden and a sticky note opened
        // only when the point lands on a valid highlight; otherwise it stays visible in NAVIGATION
        // mode.
        if (findViewById(R.id.stickynotelayout) != null && (findViewById(R.id.stickynotelayout).getVisibility() == View.VISIBLE)) {
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            renderView.isStickyNoteActive(true);
            PointF screenTouchPosition = new PointF(xpos, ypos);
            // The int cast truncates toward zero, e.g. a touch at 120.7, 45.2 becomes 120, 45.
            Point mMaginfiedTouchPointStickNote = new Point((int) screenTouchPosition.x, (int) screenTouchPosition.y);
            HighlightVO resultStickyNote = renderView.isPointValid(mMaginfiedTouchPointStickNote);
            if (resultStickyNote != null) {
                findViewById(R.id.stickynotelayout).setVisibility(View.GONE);
                initStickynote(resultStickyNote, true);
            }
        }
    }

    private void toggleActionItem(KitabooActionItemView actionItem, boolean shouldDisable) {
        if (shouldDisable) {
            // Disabled items are drawn at half opacity and ignore input; enabling restores full
            // opacity.
            actionItem.setAlpha((float) 0.5);
            actionItem.setEnabled(false);
        } else {
            actionItem.setAlpha((float) 1.0);
            actionItem.setEnabled(true);
        }
    }


    private void openSearchDialog() {
        mIsSearchOpen = true;
        if (this.bottomActionbar != null) {
            // The bottom bar items are removed and the bar is hidden while search is open;
            // setUpBottomBar rebuilds them when search is cancelled.
            bottomActionbar.removeAllActionBarItem();
            bottomActionbar.setVisibility(View.GONE);
        }

        openCustomSearchView();
    }


    private void openCustomSearchView() {
        hideActionBar();
        hideBottomBar();
        customSearchPanel(mIsElasticSearch);
        // The adapter is created once and reused across openings; only its data is replaced on
        // each call.
        if (mSearchAdapter == null) {
            mSearchAdapter = new CustomSearchAdapter(this, readerThemeSettingVo, mReaderType);
        }

        mTabSearchList.setOnItemClickListener(this);
        mTabSearchList.setAdapter(mSearchAdapter);
        mSearchAdapter.setData(mSearchArrayList);
        addSearchView();
        mTabSearchIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
        // These labels are glyphs drawn in the action bar typeface set just before each one, so
        // their appearance depends on that font.
        mTabSearchIcon.setAllCaps(false);
        mTabSearchIcon.setText(CustomPlayerUIConstants.TB_MAG_SEARCH_ICON);
        mPrevIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
        mPrevIcon.setAllCaps(false);
        mPrevIcon.setText("G");
        mNextIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
        mNextIcon.setAllCaps(false);
        mNextIcon.setText("H");
        mOpenSearchListIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
        mOpenSearchListIcon.setAllCaps(false);
        mOpenSearchListIcon.setText("\u027a");
        mElasticSearchCancelIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
        mElasticSearchCancelIcon.setAllCaps(false);
        mElasticSearchCancelIcon.setText("\u221e");

        // The result list slides down by its own height while the search layout stays at offset 0.
        // getHeight() is 0 before the first layout pass, and then the list does not move.
        ObjectAnimator resListAnim = ObjectAnimator.ofFloat(mTabSearchList, "translationY",
                0, mTabSearchList.getHeight());

        ObjectAnimator searchLayoutAnim = ObjectAnimator.ofFloat(mTabSearchLayout,
                "translationY", 0, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        // The 500 ms duration is given to both child animations, which start together.
        animatorSet.setDuration(500);
        animatorSet.play(searchLayoutAnim).with(resListAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The search layout becomes visible only when the animation set ends, not when it
                // starts.
                mTabSearchLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
        mTabSearchCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSearchCancelClick();
            }
        });

        mElasticSearchCancelIcon.setOnClickListener(this);
        mOpenSearchListIcon.setOnClickListener(this);
        mNextIcon.setOnClickListener(this);
        mPrevIcon.setOnClickListener(this);

        mTabSearchLayout.setBackgroundColor(getResources().getColor(R.color.bottom_search_background_color));
        if (clickOnSearchiconFromHighlightPopup) {
            mLastSearchedtext = mHighlightedText;
            startTextSearch();
            clickOnSearchiconFromHighlightPopup = false;
        }
    }

    private void onSearchCancelClick() {
        mSearchEmptyView.setVisibility(View.GONE);

        ObjectAnimator resListAnim = null;
        if (mTabSearchList.isShown()) {
            resListAnim = ObjectAnimator.ofFloat(mTabSearchList, "translationY",
                    0, mTabSearchList.getHeight());
            resListAnim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mTabSearchList.setVisibility(View.GONE);
                    mSearchEmptyView.setVisibility(View.GONE);
                    renderView.isHighlightActive(false);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        }


        ObjectAnimator searchLayoutAnim = ObjectAnimator.ofFloat(mTabSearchLayout,
                "translationY", 0, mTabSearchLayout.getHeight());

        AnimatorSet animatorSet = new AnimatorSet();
        // AnimatorSet.setDuration applies to every child animation, so with the result list shown
        // the two run back to back at 1000 ms each, about 2000 ms in all; with the list hidden
        // only the layout slide runs, for 1000 ms.
        animatorSet.setDuration(1000);

        if (mTabSearchList.isShown())
            animatorSet.play(searchLayoutAnim).after(resListAnim);
        else
            animatorSet.play(searchLayoutAnim);


        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTabSearchLayout.setVisibility(View.GONE);
                bottomActionbar.setVisibility(View.VISIBLE);
                if (bottomActionbar != null) {
                    bottomActionbar.removeAllActionBarItem();
                }
                setUpBottomBar();
                com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(LTPMPlayerActivity.this, mTabSearchEditText);
                com.rentalio.epubreader.Utility.Utils.hideKeyboard(LTPMPlayerActivity.this);
                // Resets the search state. With mSearchview set to null, the next opening binds
                // the view again through addSearchView.
                mIsSearchOpen = false;
                mSearchview = null;
                mIsElasticSearch = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    private void addSearchView() {
        mSearchview = (KitabooSearchView) findViewById(R.id.editTxtSearchBox);
        mSearchview.setContext(LTPMPlayerActivity.this);
        mSearchview.setTheme(themeUserSettingVo);
        mSearchview.setCloseIconColor(Color.parseColor(themeUserSettingVo.get_reader_icon_color()), true, 40, 40, "\u221e");
        mSearchview.removeSearchIcon();
        mSearchview.changeSearchPlateBackground(getResources().getColor(R.color.white_transparency));
        mSearchview.setUpSearchEditText(getResources().getString(com.rentalio.epubreader.R.string.resource_search_hint), getResources().getColor(R.color.transparent), getResources().getColor(com.rentalio.epubreader.R.color.search_hint_color), getResources().getColor(com.rentalio.epubreader.R.color.black));
        mSearchview.setQueryHint(getResources().getString(R.string.resource_search_hint));
        mSearchview.setIconified(false);
        mSearchview.setIconifiedByDefault(false);
        mSearchview.setListener(this);
        mSearchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                mLastSearchedtext = query;
                startTextSearch();
                if (query.isEmpty()) {
                    mTabSearchList.setVisibility(View.GONE);
                    mSearchEmptyView.setVisibility(View.GONE);
                }
                return true;
            }

            // Returning false leaves SearchView to apply its default handling of the text change.
            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query clears the on-page search highlight and hides both the result
                // list and the empty view before the search call below.
                if (newText.isEmpty()) {
                    renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
                    mTabSearchList.setVisibility(View.GONE);
                    mSearchEmptyView.setVisibility(View.GONE);
                }

                mLastSearchedtext = newText;
                startTextSearch();
                return false;
            }
        });


        // Restores the previous query without submitting it, so mLastSearchedtext must be non-null
        // by this point.
        if (!mLastSearchedtext.isEmpty()) {
            mSearchview.setQuery(mLastSearchedtext, false);
        }

        if (clickOnSearchiconFromHighlightPopup) {
            mLastSearchedtext = mHighlightedText;
            // Passing true submits the query, which goes through onQueryTextSubmit and starts the
            // search for the highlighted text.
            mSearchview.setQuery(mLastSearchedtext, true);
            clickOnSearchiconFromHighlightPopup = false;
        }
    }

    private void initSearchDialog(String searchText, View popup) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment fragment = getFragmentManager().findFragmentByTag("search");
        // Any earlier "search" fragment is removed first, so only one copy is kept.
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.addToBackStack(null);
        SearchDialog searchDialog = SearchDialog.newInstance("search", popup, mSeachdata, isMobile, themeUserSettingVo);
        int[] widthHeightArr = setDilaoglayout();
        int parentWidth, parentHeight;
        if (popup == null) {
            parentHeight = widthHeightArr[1];
        } else {
            parentWidth = popup.getWidth();
        }
        // On mobile the dialog gets the computed width and height; otherwise it wraps its content.
        if (isMobile) {
            searchDialog.setParams(widthHeightArr[0], widthHeightArr[1]);
        } else {
            searchDialog.setParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        searchDialog.setSearchText(searchText);
        searchDialog.setListener(this);
        mDialog = searchDialog;
        mDialog.show(getSupportFragmentManager(), "search");


    }


}
