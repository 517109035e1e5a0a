package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.animation.Animator;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pagescrollseekbar.ParentPageScrollSeekbarView;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.toc.tor.TORView;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomResourceEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOBView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseViewEpub;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.toc_standards.CustomStandardEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Reader screen around the SDK Renderer. It implements the listener interfaces of the action bars,
 * TOC/bookmark/resource panels, search, pen and text-annotation tools, sticky notes and
 * read-aloud, so those components call back into this one activity.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener {


    private boolean isJumpToBookInNative;
    private CustomKitabooActionbar bottomActionbar;
    private CustomKitabooActionbar topActionbar;
    private KitabooSearchView mSearchview;
    private boolean isActionBarVisible;
    private PopupWindow mInstructionPopup;
    HighlightActionView actionView;
    private boolean clickOnSearchiconFromHighlightPopup;
    private JWTokenResponseVO jwTokenDetails;
    private ParentPageScrollSeekbarView parentpageScrollSeekbarView;
    private ArrayList<ParentPageScrollSeekbarView> parentpageScrollSeekbarViewArray;
    private DialogFragment mDialog;
    private ArrayList<UserChapterVO> mTorData;
    private ArrayList<TableOfContentVO> mTocdata;
    private ArrayList<IPage> mListOfLoadedPage;
    private Intent htmlIntent;
    private TOCBottomDialogFrag mBottomBookmarkFragment;
    private IPage[] mLastPage;
    private IPage mLastReflowPage;
    private IPage mCurrentPageData;
    private ThemeUserSettingVo themeUserSettingVo;
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
    private ReaderThemeSettingVo readerThemeSettingVo;
    boolean isMobile;
    private ArrayList<BookMarkVO> mListOfCurrentBookmark;
    private ArrayList<String> mCFIDArrayList;
    private Typeface mTORResourcesTypeface;
    private long bookId;
    private IBook bookVo;
    private EBookType mReaderType;
    private TextView mTextChapterTitle;
    private Renderer renderView;
    private long userID;
    private View view;
    private CustomTocView toc;


    /**
     * Builds the content of one panel tab by matching tabNmae against localized string resources,
     * so the caller must pass the same resource text. A name that matches no branch falls through
     * to the plain TOC view at the end.
     */
    @Override
    public View returnTabView(String tabNmae, CustomTOCEnterpriseView.TocItemClickListener mItemClickListener) {

        //For TOC
        if (tabNmae.equals(getResources().getString(R.string.bottombar_toc))) {
            // Fixed-layout books get the enterprise TOC view. Every other reader type gets the
            // EPUB variant, which also needs the current chapter title, so mTextChapterTitle must
            // already be set.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                CustomTOCEnterpriseView view = new CustomTOCEnterpriseView(PlayerActivity.this, mTocdata, mItemClickListener, Utility.isDeviceTypeMobile(this), readerThemeSettingVo, mCurrentPageData);
                return view;
            } else {
                CustomTOCEnterpriseViewEpub view = new CustomTOCEnterpriseViewEpub(PlayerActivity.this, mTocdata, mItemClickListener, Utility.isDeviceTypeMobile(this), readerThemeSettingVo, mCurrentPageData, mTextChapterTitle.getText().toString());
                return view;
            }
        } else if (tabNmae.equals(getResources().getString(R.string.ugc_tab_bookmark))) { //For BookMark
            final CustomTOBView view = new CustomTOBView(this);
            view.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTableofcontents().getPopupBackground()));
            // A new list is created on every tab build and handed to setdata, so bookmarks from an
            // earlier build are not carried over.
            mListOfCurrentBookmark = new ArrayList<BookMarkVO>();
            getListOfCurrentBookMarkData();
            ArrayList<BookMarkVO> mTob = DatabaseManager.getInstance(this).getAllBookMarkForToc(userID, bookId);
            // When the database has no bookmarks for this user and book, a hint layout is returned
            // in place of the list view.
            if (mTob.size() != 0) {
                view.setdata(this, mTob, mReaderType, mItemClickListener, this, Utility.isDeviceTypeMobile(this), readerThemeSettingVo, mListOfCurrentBookmark);
                return view;
            } else {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View someView = null;
                if (isMobile)
                    someView = inflater.inflate(R.layout.bookmark_empty_view, null);
                else
                    someView = inflater.inflate(R.layout.bookmark_tab_empty_view, null);

                someView.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTableofcontents().getPopupBackground()));
                TextView mBookmarkIcon = someView.findViewById(R.id.book_mark_hint_icon);
                TextView mTextHint = someView.findViewById(R.id.book_mark_hint_text);
                TextView mTextMiddle = someView.findViewById(R.id.book_mark_hint_middle_text);

                // The icon is a glyph from the action bar's typeface. All-caps is switched off
                // because uppercasing would change the characters that map to glyphs.
                mBookmarkIcon.setText(PlayerUIConstants.BM_IC_TEXT);
                mBookmarkIcon.setAllCaps(false);
                mBookmarkIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));

                mTextHint.setText(getResources().getString(R.string.added_bookmark));
                mTextMiddle.setText(getResources().getString(R.string.bookmark_list));

                // Mobile uses text size 18 and icon size 100; larger devices use 24 and 200.
                if (isMobile) {
                    mTextMiddle.setTextSize(18);
                    mTextHint.setTextSize(18);
                    mBookmarkIcon.setTextSize(100);
                } else {
                    mTextMiddle.setTextSize(24);
                    mTextHint.setTextSize(24);
                    mBookmarkIcon.setTextSize(200);
                }

                // With this client flag, the hint texts are forced to white whatever the theme
                // says.
                if (getResources().getBoolean(R.bool.is_Mills_and_Boon)) {

                    mBookmarkIcon.setTextColor(Color.parseColor("#FFFFFF"));
                    mTextHint.setTextColor(Color.parseColor("#FFFFFF"));
                    mTextMiddle.setTextColor(Color.parseColor("#FFFFFF"));
                }

                return someView;
            }
        } else if (tabNmae.equals(getResources().getString(R.string.toc_tab_resource))) {//TOR

            // In native jump-to-book mode the resource tab is a TORView built with the flag true.
            // Otherwise the enterprise resource view is used, which also takes the book.
            if (isJumpToBookInNative) {
                if (getResources().getBoolean(R.bool.is_Oup_client)) {
                    return new TORView(PlayerActivity.this, mTorData, this, themeUserSettingVo, mCurrentPageData, true, mTORResourcesTypeface);

                } else {
                    return new TORView(PlayerActivity.this, mTorData, this, themeUserSettingVo, mCurrentPageData, true, mTORResourcesTypeface);
                }

            } else {
                CustomResourceEnterpriseView view = new CustomResourceEnterpriseView(PlayerActivity.this, mTorData, bookVo, this, themeUserSettingVo, mTORResourcesTypeface);
                return view;
            }

        } else if (tabNmae.equals(getResources().getString(R.string.toc_Standard))) { //TOS
            CustomStandardEnterpriseView view = new CustomStandardEnterpriseView(PlayerActivity.this, themeUserSettingVo, bookVo);
            return view;
        } else {

            CustomTOCEnterpriseView view = new CustomTOCEnterpriseView(PlayerActivity.this, mTocdata, mItemClickListener, Utility.isDeviceTypeMobile(this), readerThemeSettingVo, mCurrentPageData);
            return view;
        }
    }

    //get TOR resources font
    private void getTORResourcesFont() {

        // The resource icon font file depends on the client flag, and this field is handed to
        // every TOR view built in returnTabView.
        if (getResources().getBoolean(R.bool.is_Oup_client))
            mTORResourcesTypeface = com.rentalio.commons.iconify.Typefaces.get(this, "oupreader.ttf");
        else
            mTORResourcesTypeface = com.rentalio.commons.iconify.Typefaces.get(this, "kitabooread.ttf");
    }

    /**
     * As activity destroyed, we want to make null for certain variables to
     * release memory.
     */
    @Override
    protected void onDestroy() {


        Log.d("PlayerActivity", "onDestroy called");
        // The last-visited flag is reset so a later launch does not treat this session as
        // completed.
        SDKManager.getInstance().setLastVisitedSuccess(false);
        if (actionView != null) {
            actionView = null;
        }
        mCFIDArrayList = null;
        if (topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }

        // The floating HTML service is stopped only when it is running and this activity holds the
        // intent that started it.
        if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, PlayerActivity.this)) {
            if (htmlIntent != null)
                stopService(htmlIntent);
        }

        // mListOfLoadedPage must be non-null here, or teardown stops at this line before the SDK
        // and analytics are destroyed.
        mListOfLoadedPage.clear();
        mLastPage = null;
        mLastReflowPage = null;
        if (textAnnotationKeyboardHeightProvider != null) {

            textAnnotationKeyboardHeightProvider = null;
        }

        // The shared SDK, launch flag and analytics singletons are torn down last, after this
        // activity's own references are released.
        SDKManager.getInstance().destroy();
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        AnalyticsManager.getInstance(this).destroy();

        this.finish();
        super.onDestroy();
        return;
    }

    /**
     * used for hiding action bar
     */
    private void hideActionBar() {
        // Does nothing until the top bar exists. The top bar stays in place while the pen is
        // active, and the bottom bar stays while an annotation is active.
        if (topActionbar != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!renderView.isPenActive())
                        topActionbar.animate().translationY(-topActionbar.getHeight()).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                }
            });

            if (!renderView.isAnnotationActive())
                hideBottomBar();

            // An open search view is closed: the keyboard is hidden and the custom bar swap is
            // posted to the UI thread. The field is cleared at once, before the posted swap runs.
            if (mSearchview != null) {
                com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        replaceCustomBarwithActionBar();
                    }
                });
                mSearchview = null;
            }
            isActionBarVisible = false;
        }
    }

    /**
     * used to hide bottom bar
     */
    private void hideBottomBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sliding down by the bar's own height moves it fully off the bottom edge.
                // Example: a 56 px bar ends at translationY 56.
                bottomActionbar.animate().translationY(bottomActionbar.getHeight()).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
        });
    }

    /**
     * used to hide top bar
     */
    private void hideTopBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A negative translation of the bar's height moves it fully above the top edge.
                topActionbar.animate().translationY(-topActionbar.getHeight()).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
        });
    }

    /**
     * used to toggle progress seek bar
     */
    private void toggleProgressSeekBar(boolean isVisible) {
        // The page-scroll seek bar exists only for reflowable EPUB with the page-scroll feature
        // on, so other cases ignore the request.
        if (SDKManager.getInstance().isPageScrollFeatureOn() && parentpageScrollSeekbarView != null && mReaderType == EBookType.REFLOWEPUB) {
            if (isVisible) {
                showProgressSeekBar();
            } else {
                hideProgressSeekBar();
            }
        }
    }

    /**
     * used to hide progress seek bar
     */
    private void hideProgressSeekBar() {
        if (parentpageScrollSeekbarView != null) {
            for (LinearLayout layout : parentpageScrollSeekbarViewArray) {
                // Every layout in the array is shifted by the width of the single
                // parentpageScrollSeekbarView, then set to GONE.
                layout.animate().translationX(parentpageScrollSeekbarView.getWidth()).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * used to show progeress seek bar
     */
    private void showProgressSeekBar() {
        if (parentpageScrollSeekbarView != null) {
            for (LinearLayout layout : parentpageScrollSeekbarViewArray) {
                // Made visible before animating back to 0 so the slide-in is drawn.
                layout.setVisibility(View.VISIBLE);
                layout.animate().translationX(0).setInterpolator(new AccelerateInterpolator()).start();
            }
        }
    }

    /**
     * used to show bottom bar
     */
    private void showBottomBar() {
        if (bottomActionbar != null) {
            bottomActionbar.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).start();
            bottomActionbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * used to show top and bottom bar
     */
    private void showTopBottomBar() {
        if (topActionbar != null) {
            topActionbar.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).start();
            topActionbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method used to hide open Dialog.
     */
    private void hideDialog() {
        // toc is the same dialog that the mobile path stores in mDialog, so both references are
        // cleared together.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            toc = null;
        }

        // The popup reference is dropped only when it was showing; a hidden popup stays
        // referenced.
        if (mInstructionPopup != null && mInstructionPopup.isShowing()) {
            mInstructionPopup.dismiss();
            mInstructionPopup = null;
        }
    }

    private void showActionBar() {
        if (topActionbar != null) {
            // Visibility is settled only when the slide-in ends. The spark client hides the top
            // bar again, and a search requested from the highlight popup opens once the bar is in
            // place.
            topActionbar.animate().translationY(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getResources().getBoolean(R.bool.is_sparkCapital_client))
                                topActionbar.setVisibility(View.GONE);
                            else {
                                topActionbar.setVisibility(View.VISIBLE);
                            }
                            if (clickOnSearchiconFromHighlightPopup) {
                                openSearchDialog();
                            }
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).setInterpolator(new AccelerateInterpolator()).start();
            // The bottom bar is shown together with the top bar. The visible flag is set right
            // away, before the animation finishes.
            showBottomBar();
            isActionBarVisible = true;
        }
    }

    /**
     * used to show table of content
     *
     * @param v current view
     */
    private void showTableOfContent(View v) {
        // Any previous "toc" fragment is removed through the platform fragment manager, while the
        // dialogs below are shown with the support manager.
        String TAG = "toc";
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(TAG);
        if (prev != null)
            ft.remove(prev);
        ft.addToBackStack(null);

        // Works as a toggle: if the stored dialog is showing, this call only closes it.
        if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
            hideDialog();
        } else {

            if (isMobile) {
                toc = CustomTocView.newInstance(TAG, v, mReaderType, isMobile);
                toc.setitemclickListener(this);
                toc.setviewlistner(this);
                toc.setThemeColor(readerThemeSettingVo);
                allTocData(toc);
                // The first two entries of the computed layout array are passed to setParams as
                // the dialog's size.
                int[] layoutParam = setDilaoglayout();
                toc.setParams(layoutParam[0], layoutParam[1]);
                // Stored in mDialog so the next call can detect it and close it.
                mDialog = toc;

                mDialog.show(getSupportFragmentManager(), TAG);
                overridePendingTransition(R.anim.slide_down, R.anim.slide_up);

            } else {

                // On larger devices a bottom dialog fragment is shown instead. It is not stored in
                // mDialog, so the toggle check above never sees it.
                mBottomBookmarkFragment = TOCBottomDialogFrag.newInstance(TAG, v, mReaderType, false);
                mBottomBookmarkFragment.setitemclickListener(this);
                mBottomBookmarkFragment.setviewlistner(this);
                mBottomBookmarkFragment.setThemeColor(readerThemeSettingVo);

                // For this client, jwTokenDetails must be non-null. Generic accounts get a reduced
                // data set, and one of the calls below still runs afterwards.
                if (getResources().getBoolean(R.bool.is_Infobase_Client)) {

                    if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")) {
                        allTOCBottmDataForGenericUser(mBottomBookmarkFragment);
                    } else
                        allTOCBottomData(mBottomBookmarkFragment);
                }
                if (getResources().getBoolean(R.bool.is_FOSS))
                    allTOCBottmDataForChromebook(mBottomBookmarkFragment);
                else if(getResources().getBoolean(R.bool.is_islamic_publication)) {
                    allTOCBottomDataForIslamicPublication(mBottomBookmarkFragment);
                } else {
                    allTOCBottomData(mBottomBookmarkFragment);
                }
                mBottomBookmarkFragment.show(getSupportFragmentManager(), "bottomTOc");

            }

        }

        // Runs on both the open and the close path.
        hideFragment();
    }


}
