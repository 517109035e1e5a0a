package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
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
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.dbmanager.SdkDatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Reader screen that receives callbacks from the renderer, toolbar, search, and annotation
 * components. Search navigation state (page-wise position, in-page position, and EPUB indexes) is
 * kept in the SDKManager singleton, not in this activity.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner,
        OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
        KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController, ISliderChangeListner,ServiceCompletedListener {
    private Renderer renderView;
    private ThemeUserSettingVo themeUserSettingVo;
    private boolean isNextCliked;
    private boolean isPrevClicked;
    private EBookType mReaderType;
    private Dialog mProgressDialog;
    private ListView mTabSearchList;
    private LinearLayout mSearchEmptyView;
    private KitabooSearchView mSearchview;
    private String mLastSearchedtext;
    /**
     * When false, search navigation takes the spread-aware paths that look at even and odd pages
     * and facing pages.
     */
    boolean isMobile;
    /**
     * In landscape, index 0 is read as the left-hand page and index 1 as the right-hand page.
     */
    private IPage[] mcurrentPageData;
    /**
     * mSearchArrayList holds every result. mSearchArrayListPageWise holds one entry per page, or
     * the results of the current chapter, and is indexed by SDKManager's page-wise position.
     */
    private ArrayList<SearchItemVO> mSearchArrayList;
    private ArrayList<SearchItemVO> mSearchArrayListPageWise;
    private boolean mIsElasticSearch;
    private String mSearchQuery;



    /**
     * Next-result handling for a fixed book on a non-mobile device. It first steps through
     * highlights on the current page, then moves to the following page entry.
     */
    private void onSearchNextClickedForLandscape() {
        if (mSearchArrayList.size() > 0) {
            if (SDKManager.getInstance().getSearchPageWiseIterationPosition() < mSearchArrayList.size() - 1) {
                // Highlights on a page are indexed 0 to size - 1. With 3 rects, positions 0 and 1
                // step forward on the same page, and position 2 moves to the next page entry.
                if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() < SdkDatabaseManager.getInstance(this).getSearchHightlightRectsForCurrentPage().size() - 1) {
                    SDKManager.getInstance().setCurrentPositionOfPageSearchData(SDKManager.getInstance().getCurrentPositionOfPageSearchData() + 1);

                    renderView.drawSequesntialSearchHighlight();
                } else {

                    // The page-wise position is advanced before its bound is known. If it runs
                    // past mSearchArrayListPageWise, it is stepped back so it stays on the last
                    // valid entry.
                    SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1);
                    if (mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition()) {

                        // A newly reached page starts from its first highlight.
                        SDKManager.getInstance().setCurrentPositionOfPageSearchData(0);

                        // The page number is stored as text. Integer.parseInt throws
                        // NumberFormatException if it is not a plain integer.
                        renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);

                        if (!isMobile) {
                            // In the non-mobile layout, an even page that has a following entry
                            // also gets that next entry applied at once. The current entry is then
                            // applied again after the delay.
                            if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 == 0 && mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1) {


                                onSearchItemClick(mSearchQuery,
                                        mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1), mIsElasticSearch, false, false);
                            }


                            // The runnable reads the page-wise position when it runs, 500 ms
                            // later, not when it is posted. Another next or previous click in that
                            // window changes which entry gets highlighted. The delay lets the page
                            // requested by navigatePage render before its highlight is applied.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    onSearchItemClick(mSearchQuery,
                                            mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false, false);
                                }
                            }, 500);

                        } else {
                            onSearchItemClick(mSearchQuery,
                                    mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false, false);
                        }
                    } else {
                        // Undo the advance made above, so a later previous click starts from the
                        // last real entry.
                        SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1);


                        Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();


                    }
                }


            } else {
                Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Specifies the logic for clicking on previous in case of search result.
     */
    private void onSearchPrevClickedForLandscape() {
        if (mSearchArrayList.size() > 0) {
            // Previous is allowed unless both positions are 0, which is the first highlight of the
            // first page entry.
            if (SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0 || SDKManager.getInstance().getCurrentPositionOfPageSearchData() != 0) {
                if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() > 0) {
                    SDKManager.getInstance().setCurrentPositionOfPageSearchData(SDKManager.getInstance().getCurrentPositionOfPageSearchData() - 1);
                    renderView.drawSequesntialSearchHighlight();

                } else {

                    // The in-page position is already 0 on this path and is left unchanged.
                    SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1);

                    renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);

                    if (!isMobile) {
                        // The mirror of the next-side rule: an odd page other than page 1, with an
                        // entry before it, gets that earlier entry applied at once. The current
                        // entry follows after the delay.
                        if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 != 0 && Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) != 1 && mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1 && SDKManager.getInstance().getSearchPageWiseIterationPosition() >= 1) {
                            onSearchItemClick(mSearchQuery,
                                    mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1), mIsElasticSearch, true, false);
                        }
                        // The runnable reads the page-wise position when it runs, not when posted,
                        // so a click within the 500 ms changes the entry used. The delay lets the
                        // navigated page render before its highlight is drawn.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                onSearchItemClick(mSearchQuery,
                                        mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, true, false);

                            }
                        }, 500);

                    } else {
                        onSearchItemClick(mSearchQuery,
                                mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, true, false);

                    }

                }
            } else {
                Toast.makeText(this, "No Previous search available", Toast.LENGTH_SHORT).show();
            }
        } else {

            Toast.makeText(this, "No Previous search available", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Specifies the logic for clicking on next in case of search result.
     */
    private void onSearchNextClicked() {
        // Set on every next request, even when no further result exists.
        isNextCliked = true;

        // Fixed books step through pages, while fixed EPUBs step through a flat result index
        // together with a per-chapter sequential index.
        if (mReaderType == EBookType.FIXEDKITABOO) {
            if (mSearchArrayList.size() > 0) {
                if (SDKManager.getInstance().getSearchPageWiseIterationPosition() < mSearchArrayList.size() - 1) {
                    if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() < SdkDatabaseManager.getInstance(this).getSearchHightlightRectsForCurrentPage().size() - 1) {
                        SDKManager.getInstance().setCurrentPositionOfPageSearchData(SDKManager.getInstance().getCurrentPositionOfPageSearchData() + 1);

                        renderView.drawSequesntialSearchHighlight();
                    } else {
                        // The position is advanced before the bound check and stepped back below
                        // when there is no further page entry.
                        SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1);
                        if (SDKManager.getInstance().getSearchPageWiseIterationPosition() < mSearchArrayListPageWise.size()) {

                            renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);

                            onSearchItemClick(mSearchQuery,
                                    mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false, false);

                        } else {
                            SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1);
                            Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();
                        }

                    }


                } else {
                    Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();
            }

        } else if (mReaderType == EBookType.FIXEDEPUB) {
            // The bound checks use mSearchArrayList, but the lookups below use SDKManager's
            // getSearchData(). Both must hold the same entries in the same order. A next result
            // exists only when index + 1 <= size - 1; for example, with size 5, index 3 moves to 4
            // and index 4 stops here.
            if (SDKManager.getInstance().getSearchIndexEpub() < 0) {
                Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();
            } else if (SDKManager.getInstance().getSearchIndexEpub() > mSearchArrayList.size()) {
                Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();
            } else if (SDKManager.getInstance().getSearchIndexEpub() + 1 > mSearchArrayList.size() - 1) {
                Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();
            } else {


                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {


                    // Chapters are compared case-insensitively. A result in the same chapter bumps
                    // both the flat and the in-chapter sequential index. A new chapter resets the
                    // sequential index to 0 and opens the chapter by name, with page 0.
                    if (SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName().equalsIgnoreCase(SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub() + 1).getChapterName())) {
                        SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() + 1);

                        SDKManager.getInstance().setSearchSequentialIndexEpub(SDKManager.getInstance().getSearchSequentialIndexEpub() + 1);

                        onSearchItemClick(mSearchQuery,
                                mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()), mIsElasticSearch, false, true);

                    } else {
                        SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() + 1);

                        SDKManager.getInstance().setSearchSequentialIndexEpub(0);


                        renderView.navigatePage(0, SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName(), "", isMobile, false);

                    }


                } else {

                    if (SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName().equalsIgnoreCase(SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub() + 1).getChapterName())) {
                        SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() + 1);

                        SDKManager.getInstance().setSearchSequentialIndexEpub(SDKManager.getInstance().getSearchSequentialIndexEpub() + 1);


                        renderView.drawSequesntialSearchHighlight();


                    } else {
                        SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() + 1);
                        // In landscape, a result in a new chapter that is already on the
                        // right-hand page (mcurrentPageData[1]) is only redrawn. Otherwise the
                        // sequential index restarts at 0 and the reader navigates to that chapter.
                        // mcurrentPageData must hold at least two pages here.
                        if (SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName().equalsIgnoreCase(mcurrentPageData[1].getChapterName())) {
                            renderView.drawSequesntialSearchHighlight();
                        } else {
                            SDKManager.getInstance().setSearchSequentialIndexEpub(0);
                            renderView.navigatePage(0, SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName(), "", isMobile, false);
                        }
                    }

                }
            }
        }
    }

    /**
     * Specifies the logic for clicking on prev in case of search result.
     */
    private void onSearchPreviousClicked() {
        // Set on every previous request, even when no earlier result exists.
        isPrevClicked = true;
        if (mReaderType == EBookType.FIXEDKITABOO) {
            if (mSearchArrayList.size() > 0) {
                if (SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0 || SDKManager.getInstance().getCurrentPositionOfPageSearchData() != 0) {
                    if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() > 0) {
                        SDKManager.getInstance().setCurrentPositionOfPageSearchData(SDKManager.getInstance().getCurrentPositionOfPageSearchData() - 1);
                        renderView.drawSequesntialSearchHighlight();

                    } else {

                        SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1);

                        renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);


                        onSearchItemClick(mSearchQuery,
                                mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, true, false);

                    }
                } else {

                    Toast.makeText(this, "No Previous search available", Toast.LENGTH_SHORT).show();
                }
            } else {

                Toast.makeText(this, "No Previous search available", Toast.LENGTH_SHORT).show();
            }
        } else if (mReaderType == EBookType.FIXEDEPUB) {
            // A previous result exists only when the flat index is above 0.
            if (SDKManager.getInstance().getSearchIndexEpub() <= 0) {
                Toast.makeText(this, "No Previous search available", Toast.LENGTH_SHORT).show();
            } else {


                if (SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName().equalsIgnoreCase(SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub() - 1).getChapterName())) {
                    SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() - 1);

                    SDKManager.getInstance().setSearchSequentialIndexEpub(SDKManager.getInstance().getSearchSequentialIndexEpub() - 1);
                    // The page-wise list is rebuilt to hold only results from the chapter of the
                    // newly selected result, using the same case-insensitive match.
                    if (mSearchArrayListPageWise != null) {
                        mSearchArrayListPageWise.clear();
                    }
                    for (int i = 0; i < mSearchArrayList.size(); i++) {
                        if (mSearchArrayList.get(i).getChapterName().equalsIgnoreCase(SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName())) {
                            mSearchArrayListPageWise.add(mSearchArrayList.get(i));
                        }
                    }

                    // Phones and tablets in portrait re-run the item click. Tablets in landscape
                    // only redraw the sequential highlight.
                    if (isMobile) {
                        onSearchItemClick(mSearchQuery,
                                mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()), mIsElasticSearch, false, true);
                    } else {

                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                            onSearchItemClick(mSearchQuery,
                                    mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()), mIsElasticSearch, false, true);
                        } else {
                            renderView.drawSequesntialSearchHighlight();

                        }
                    }

                } else {
                    SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() - 1);



                    // Going back, the left-hand page (mcurrentPageData[0]) is checked. A result
                    // already shown there is redrawn in place; otherwise the chapter is opened
                    // with the sequential index reset to 0.
                    if (SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName().equalsIgnoreCase(mcurrentPageData[0].getChapterName())) {
                        renderView.drawSequesntialSearchHighlight();
                    } else {
                        SDKManager.getInstance().setSearchSequentialIndexEpub(0);
                        renderView.navigatePage(0, SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName(), "", isMobile, false);
                    }
                }

            }
        }
    }



    /**
     * Initializes the progress dialog shown while syncing.
     */
    private void initProcessDilog() {
        mProgressDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        mProgressDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The syncing dialog cannot be dismissed by back or by touching outside, so whoever shows
        // it must also dismiss it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Android requires window features to be requested before content is set. Calling this
        // after setContentView throws.
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setContentView(com.rentalio.epubreader.R.layout.progress_dialog);

        TextView txtMessage = (TextView) mProgressDialog
                .findViewById(com.rentalio.epubreader.R.id.txtprogressmsg);

        // Color.parseColor throws IllegalArgumentException on a malformed colour string.
        // themeUserSettingVo must be set before this method runs.
        txtMessage.setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
        txtMessage.setText(getResources().getString(R.string.syncing));
    }




    @Override
    public void onSearchDialogCancel() {

        if (mSearchview != null) {
            mSearchview.setQuery("", true);

            // The flag is cleared before customSearchPanel is called, so the panel is rebuilt for
            // regular search. Only reflowable books have elastic search data to clear in the
            // renderer.
            if (mIsElasticSearch) {

                if (mReaderType == EBookType.REFLOWEPUB) {
                    renderView.clearAllElasticSearchData();
                }
                mIsElasticSearch = false;
                customSearchPanel(mIsElasticSearch);

            } else if (mReaderType == EBookType.FIXEDEPUB) {
                renderView.isHighlightActive(false);
            }
        }
        // The last query and the result views are reset even when no search view exists.
        mLastSearchedtext = "";
        if (mTabSearchList != null) {
            mTabSearchList.setVisibility(View.GONE);
        }

        if (mSearchEmptyView != null) {
            mSearchEmptyView.setVisibility(View.GONE);
        }
    }

}
