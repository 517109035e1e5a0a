package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.ClearableEditText;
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
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomSearchAdapter;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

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

    /**
     * Static, so the value outlives this activity instance and is shared by every PlayerActivity.
     * It is set to true when the sync dialog opens and checked again when the user confirms.
     */
    private static boolean FLAG_IS_SUBMIT_CLICKED = false;
    boolean isMobile;
    private boolean mIsSearchOpen;
    private boolean mIsElasticSearch;
    private String mLastSearchedtext;
    private String mHighlightedText;
    private CustomSearchAdapter mSearchAdapter;
    private ArrayList<SearchItemVO> mSearchArrayList;
    private ListView mTabSearchList;
    private LinearLayout mTabSearchLayout;
    private KitabooSearchView mSearchview;
    private TextView mTabSearchIcon;
    private ClearableEditText mTabSearchEditText;
    private LinearLayout mSearchEmptyView;
    private TextView mTabSearchCancelButton;
    private TextView mPrevIcon;
    private TextView mNextIcon;
    private TextView mOpenSearchListIcon;
    private TextView mElasticSearchCancelIcon;
    private boolean clickOnSearchiconFromHighlightPopup;
    private String currentFoliId;
    private Renderer renderView;
    private ServiceHandler mServicehandler;
    private EBookType mReaderType;
    private IPage mCurrentPageData;
    private CustomKitabooActionbar topActionbar;
    private CustomKitabooActionbar bottomActionbar;
    private ThemeUserSettingVo themeUserSettingVo;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private TeacherReviewFragment mTeacherHolder;
    private String bookVersion;
    private long userID;
    private long bookId;
    private boolean IsClassAccociated;
    private Point point;
    private PentoolHelper penHelper;
    private IPage pageVo;

    private void openSyncDialog() {

        FLAG_IS_SUBMIT_CLICKED = true;
        SDKManager.getInstance().setSubmittedClicked(true);

        DatabaseManager databaseManager = DatabaseManager.getInstance(this);
        // The book ID here comes from GlobalDataManager's local book data, not from the bookId
        // field that the later update and request use. If nothing is found, only the "no data" OK
        // alert is shown.
        boolean isDataAvilable = databaseManager.checkForActivitySubmitData(userID, IsClassAccociated, com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getBookID(), false);
        if (isDataAvilable) {

            DialogUtils.showYesNoAlert(new View(this), this,
                    getResources().getString(R.string.sync_title),
                    getResources().getString(R.string.sync_message),
                    new OnDialogYesNoActionListner() {
                        @Override
                        public void onPostiveClick(Object selectedObject) {

                            if (FLAG_IS_SUBMIT_CLICKED) {

                                String submittedDate = com.rentalio.epubreader.Utility.Utils.getDateTime();
                                // The order is fixed. The submission is first stamped in the
                                // database, then pen and activity data are reloaded, and only then
                                // is the submit request sent. If the database update fails,
                                // nothing else runs and no alert is shown.
                                boolean isSuccess = updateIsSubmitted(submittedDate);
                                if (isSuccess) {
                                    // updatePenAndActivityData always returns true, so this branch
                                    // is taken whenever updateIsSubmitted succeeds.
                                    boolean isUpdate = updatePenAndActivityData();
                                    if (isUpdate) {

                                        String message;
                                        // If GlobalDataManager reports a wrong answer, a second
                                        // sentence is added to the success message.
                                        if(!com.rentalio.commons.notifier.GlobalDataManager.getInstance().isCorrectAnswer()) {

                                            message = getResources().getString(R.string.alert_successfully_submit_data)
                                                    + " "+ getResources().getString(R.string.alert_check_coorect_answer_submit_data);

                                        }else {

                                            message = getResources().getString(R.string.alert_successfully_submit_data);
                                        }
                                        // This must come after the message is built, because it
                                        // overwrites the flag the message was chosen from. The
                                        // next submission then starts from true.
                                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCorrectAnswer(true);

                                        mServicehandler.sendSubmitDataRequest(bookId, userID, bookVersion);
                                        showOkAlert(message);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNegativeClick(Object selectedObject) {

                        }
                    });
        } else {

            DialogUtils.showOKAlert(new View(this),
                    0, this,
                    getResources().getString(R.string.sync_title),
                    getResources().getString(R.string.sync_message_nodata),
                    this);
        }
    }

    private void showOkAlert(String message) {

        DialogUtils.showOKAlert(new View(this),
                0,
                this,
                getResources().getString(R.string.sync_title),
                message,
                this);
    }

    /**
     * Update IsSubmitted Data with the given date and time.
     */
    private boolean updateIsSubmitted(String date) {

        DatabaseManager databaseManager = DatabaseManager.getInstance(this);
        return databaseManager.updateIsSubmitted(userID, bookId, date);
    }

    /**
     * The pen marker list is cleared and the page is re-navigated, then pen, highlight and
     * bookmark data are reloaded from the database. pageVo must be non-null by the time the
     * delayed task runs, or getFolioID() throws.
     */
    private boolean updatePenAndActivityData() {

        //Clear Pen Marker list
        SDKManager.getInstance().clearPenMarkerVO();

        //After database updation it will get fresh data from database for pen, highlight and bookmark.
        int pageIndex = mCurrentPageData != null ? mCurrentPageData.getPageID() : 1;
        navigatePageByFolioId(currentFoliId, pageIndex);
        // The reload is posted 50 ms later on the current thread's looper, so it runs after
        // navigatePageByFolioId has returned rather than inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //Get pen and highlight data after updation
                getPenFromDB(currentFoliId);
                getHighlightFromDB(currentFoliId);
                getBookmarkDataFromDB(pageVo, pageVo.getFolioID());
                penHelper.refreshAssestOnPage();
            }
        }, 50);

        return true;
    }

    private void openTeacherReview() {
        mTeacherHolder = new TeacherReviewFragment(this, themeUserSettingVo, this, this);
        mTeacherHolder.setlistner(this);
        mTeacherHolder.show(getSupportFragmentManager(), "teacher review");
        mTeacherHolder.openTeacherReview();
    }

    /**
     * Hides the action bar, shows the sticky-note overlay and switches the player into STICKYNOTE
     * mode until closeStickyNoteOverLay resets it.
     */
    private void openStickynoteOverlay() {

        hideActionBar();
        findViewById(R.id.stickynotelayout).setVisibility(View.VISIBLE);

        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.STICKYNOTE);
        findViewById(R.id.stickynotelayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the x position of the initial touch is recorded. Returning false leaves the
                // event unconsumed, so views and listeners behind it still receive it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    SDKManager.getInstance().setmXpos(event.getX());
                }

                return false;
            }
        });
    }

    /**
     * Acts only while the overlay is visible. The mode returns to NAVIGATION either way, but the
     * overlay is hidden and a note opened only when the point falls on a highlight. Otherwise the
     * overlay stays visible.
     */
    @Override
    public void closeStickyNoteOverLay(float x, float y) {

        if (findViewById(R.id.stickynotelayout) != null && findViewById(R.id.stickynotelayout).getVisibility() == View.VISIBLE) {

            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
            renderView.isStickyNoteActive(true);

            PointF pointF = new PointF(x, y);
            // The int cast truncates toward zero, so (12.9, 40.2) becomes (12, 40).
            Point point = new Point((int) pointF.x, (int) pointF.y);

            HighlightVO highlightVO = renderView.isPointValid(point);
            if (highlightVO != null) {

                findViewById(R.id.stickynotelayout).setVisibility(View.GONE);
                initStickynote(highlightVO, true);
            }
        }
    }

    /**
     * A disabled item is drawn at half opacity and stops taking clicks. Enabling it restores full
     * opacity.
     */
    private void toggleActionItem(KitabooActionItemView kitabooActionItemView, boolean shouldDisable) {

        if (shouldDisable) {
            kitabooActionItemView.setAlpha(0.5f);
            kitabooActionItemView.setEnabled(false);
        } else {
            kitabooActionItemView.setAlpha(1f);
            kitabooActionItemView.setEnabled(true);
        }
    }

    /**
     * Open Search dialog.
     */
    private void openSearchDialog() {

        // The bottom bar's items are removed here, and onSearchCancelClick rebuilds them through
        // setUpBottomBar when search closes.
        mIsSearchOpen = true;
        if (bottomActionbar != null) {
            bottomActionbar.removeAllActionBarItem();
            bottomActionbar.setVisibility(View.GONE);
        }
        openCustomSearchView();
    }

    /**
     * Open Search Bar.
     */
    private void openCustomSearchView() {

        hideActionBar();
        hideBottomBar();
        customSearchPanel(mIsElasticSearch);

        // The adapter is created once and reused. The list and its data are rebound each time
        // search opens.
        if (mSearchAdapter == null) {
            mSearchAdapter = new CustomSearchAdapter(PlayerActivity.this, readerThemeSettingVo, mReaderType);
        }
        mTabSearchList.setOnItemClickListener(PlayerActivity.this);
        mTabSearchList.setAdapter(mSearchAdapter);
        mSearchAdapter.setData(mSearchArrayList);

        addSearchView();

        mTabSearchIcon.setTypeface(topActionbar.defaultActionbarTypeface(PlayerActivity.this));
        mTabSearchIcon.setAllCaps(false);
        mTabSearchIcon.setText(CustomPlayerUIConstants.TB_MAG_SEARCH_ICON);

        // Always uses the day-mode search colour. Color.parseColor throws IllegalArgumentException
        // if the theme string is not a valid colour.
        mTabSearchIcon.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getMainIconColor()));

        mPrevIcon.setTypeface(topActionbar.defaultActionbarTypeface(PlayerActivity.this));
        mPrevIcon.setAllCaps(false);
        // These single characters display as icons only because the action bar typeface is set
        // first. Keep the typeface call before setText.
        mPrevIcon.setText("G");

        mNextIcon.setTypeface(topActionbar.defaultActionbarTypeface(PlayerActivity.this));
        mNextIcon.setAllCaps(false);
        mNextIcon.setText("H");

        mOpenSearchListIcon.setTypeface(topActionbar.defaultActionbarTypeface(PlayerActivity.this));
        mOpenSearchListIcon.setAllCaps(false);
        mOpenSearchListIcon.setText("\u027a");

        mElasticSearchCancelIcon.setTypeface(topActionbar.defaultActionbarTypeface(PlayerActivity.this));
        mElasticSearchCancelIcon.setAllCaps(false);
        mElasticSearchCancelIcon.setText(CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT);


        // The list slides from 0 down to its own height while the search layout's animator goes
        // from 0 to 0. The layout does not move, and it becomes visible only when the 500 ms set
        // ends.
        ObjectAnimator listAnimator = ObjectAnimator.ofFloat(mTabSearchList,
                "translationY",
                0,
                mTabSearchList.getHeight());
        ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(mTabSearchLayout,
                "translationY",
                0,
                0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.play(slideInAnimator).with(listAnimator);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                mTabSearchLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animator) {

            }
        });
        animatorSet.start();

        mTabSearchCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search highlight is switched off before the slide-out animation starts.
                renderView.isHighlightActive(false);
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

        // listAnimator stays null when the list is not shown. The isShown check below must match
        // this one, so a null animator is never passed to after().
        ObjectAnimator listAnimator = null;
        if (mTabSearchList.isShown()) {
            listAnimator = ObjectAnimator.ofFloat(mTabSearchList,
                    "translationY",
                    0,
                    mTabSearchList.getHeight());

            listAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    mTabSearchList.setVisibility(View.GONE);
                    mSearchEmptyView.setVisibility(View.GONE);
                    renderView.isHighlightActive(false);

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }


        ObjectAnimator animatorSlideOut = ObjectAnimator.ofFloat(mTabSearchLayout,
                "translationY",
                0,
                mTabSearchLayout.getHeight());
        AnimatorSet animatorSet = new AnimatorSet();
        // An AnimatorSet duration applies to every child. With the list showing, that means 1000
        // ms for the list slide and then 1000 ms for the layout slide, one after the other.
        animatorSet.setDuration(1000);
        if (mTabSearchList.isShown())
            animatorSet.play(animatorSlideOut).after(listAnimator);
        else
            animatorSet.play(animatorSlideOut);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                mTabSearchLayout.setVisibility(View.GONE);


                if (bottomActionbar != null) {

                    bottomActionbar.setVisibility(View.VISIBLE);
                    // Items are removed so that setUpBottomBar fills an empty bar instead of
                    // adding to existing items.
                    bottomActionbar.removeAllActionBarItem();
                }
                setUpBottomBar();

                com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(PlayerActivity.this, mTabSearchEditText);
                com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);

                // Resets search state. mSearchview is cleared and found again by addSearchView the
                // next time search opens.
                mIsSearchOpen = false;
                mSearchview = null;
                mIsElasticSearch = false;
            }
        });
        animatorSet.start();
    }

    private void addSearchView() {
        mSearchview = (KitabooSearchView) findViewById(R.id.editTxtSearchBox);

        // Extra padding is applied only on non-mobile layouts.
        if (!isMobile) {
            mSearchview.setPadding(10, 10, 10, 20);
        }

        mSearchview.setContext(this);
        mSearchview.setTheme(themeUserSettingVo);

        mSearchview.setCloseIconColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getCrossIconColor()),
                true, 40, 40, "\u221e");
        mSearchview.removeSearchIcon();

        mSearchview.changeSearchPlateBackground(getResources().getColor(R.color.white_transparency));

        mSearchview.setUpSearchEditText(getResources().getString(com.rentalio.epubreader.R.string.resource_search_hint),
                getResources().getColor(R.color.transparent),
                getResources().getColor(com.rentalio.epubreader.R.color.search_hint_color),
                getResources().getColor(com.rentalio.epubreader.R.color.black));
        mSearchview.setQueryHint(getResources().getString(R.string.resource_search_hint));
        // Both calls keep the SearchView expanded with its text field visible, instead of
        // collapsing it to an icon.
        mSearchview.setIconified(false);
        mSearchview.setIconifiedByDefault(false);
        mSearchview.setListener(this);

        mSearchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning true marks the submit as handled, so SearchView does not run its default
            // submit action. Submitting empty text still calls startTextSearch, then hides the
            // result and empty views.
            @Override
            public boolean onQueryTextSubmit(String text) {

                mLastSearchedtext = text;
                startTextSearch();
                if (text.isEmpty()) {
                    mTabSearchList.setVisibility(View.GONE);
                    mSearchEmptyView.setVisibility(View.GONE);
                }
                return true;
            }

            // A search runs on every text change. Returning false leaves SearchView's default
            // change handling in place.
            @Override
            public boolean onQueryTextChange(String newText) {
                // Cleared text turns elastic search off in SDKManager, GlobalDataManager and the
                // renderer together, and these three must stay in step. Reflowable EPUBs also drop
                // their stored elastic search data, and the panel is rebuilt in non-elastic mode.
                if (newText.isEmpty()) {
                    renderView.highlightSearchText("", null, mIsElasticSearch, false, false);

                    mTabSearchList.setVisibility(View.GONE);
                    mSearchEmptyView.setVisibility(View.GONE);
                    mIsElasticSearch = false;
                    SDKManager.getInstance().setElasticSearchActive(mIsElasticSearch);
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setElasticSearchActive(mIsElasticSearch);
                    renderView.isElasticSearchActive(false);

                    if (mReaderType == EBookType.REFLOWEPUB) {
                        renderView.clearAllElasticSearchData();
                    }

                    customSearchPanel(mIsElasticSearch);
                }
                mLastSearchedtext = newText;

                startTextSearch();
                return false;
            }
        });

        // mLastSearchedtext must be non-null before search opens, or isEmpty() throws. A previous
        // query is restored without being submitted.
        if (!mLastSearchedtext.isEmpty()) {
            mSearchview.setQuery(mLastSearchedtext, false);
        }

        // A search started from the highlight popup submits the highlighted text. With submit set
        // to true, this fires onQueryTextSubmit and so starts the search. The flag is then cleared
        // so this happens only once.
        if (clickOnSearchiconFromHighlightPopup) {

            mLastSearchedtext = mHighlightedText;
            mSearchview.setQuery(mHighlightedText, true);
            clickOnSearchiconFromHighlightPopup = false;
        }
    }

}
