package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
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
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomSearchAdapter;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Collections;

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

    private String mLastSearchedtext;
    private CustomSearchAdapter mSearchAdapter;
    private LinearLayout mSearchEmptyView;
    private ListView mTabSearchList;

    private EBookType mReaderType;

    private ArrayList<SearchItemVO> mSearchArrayList;
    private String mSearchQuery;
    private ArrayList<SearchItemVO> mSearchArrayListPageWise;

    private ArrayList<SearchItemVO> mSeachdata;
    private ClearableEditText mTabSearchEditText;
    boolean isMobile;
    private Renderer renderView;

    private boolean mIsElasticSearch;

    /**
     * Background search over mSeachdata: keeps every page whose text contains the key, ignoring
     * case, and copies it into a new item. onPostExecute then either lists those pages directly
     * or, for elastic search, cuts each page into word snippets around every match.
     */
    private class SearchAsyncTask extends AsyncTask<String, Void, ArrayList<SearchItemVO>> {

        protected ArrayList<SearchItemVO> doInBackground(String... params) {
            ArrayList<SearchItemVO> searchData = new ArrayList();
            try {
                String key = params[0];
                // An empty key returns null, and onPostExecute returns early on null, so the list
                // on screen is left as it was.
                if (key.isEmpty()) {
                    return null;
                }
                // Cancellation is checked once, before the scan starts; a scan already under way
                // runs to the end.
                if (isCancelled()) {
                    return null;
                }
                for (SearchItemVO searchItemVO : mSeachdata) {
                    if (searchItemVO.get_pageTextData().toLowerCase().contains(key.toLowerCase())) {
                        SearchItemVO modelItemVO = new SearchItemVO();
                        // Elastic search keeps the whole page text because onPostExecute later
                        // cuts the snippets from it.
                        if (mIsElasticSearch) {
                            modelItemVO.set_pageTextData(searchItemVO.get_pageTextData());
                        } else {
                            modelItemVO.set_pageTextData(getTrimmedData(searchItemVO.get_pageTextData(), mLastSearchedtext, 50, 150));
                        }
                        // Fixed Kitaboo books take the chapter name from the page number; other
                        // readers copy it from the source item.
                        if (mReaderType == EBookType.FIXEDKITABOO) {
                            modelItemVO.setChapterName(getChapterName(searchItemVO.get_pageNumber()));
                        } else {
                            modelItemVO.setChapterName(searchItemVO.getChapterName());
                        }
                        modelItemVO.set_displayNumber(searchItemVO.get_displayNumber());
                        modelItemVO.set_pageNumber(searchItemVO.get_pageNumber());
                        modelItemVO.setChapterTitleEpub(searchItemVO.getChapterTitleEpub());
                        modelItemVO.setChapterIdEpub(searchItemVO.getChapterIdEpub());
                        // For reflowable elastic results, the page number becomes the index of the
                        // spine whose id matches the chapter id, ignoring case. For example,
                        // spines [a, b, c] and chapter id "B" give "1". If no spine matches, the
                        // copied page number stays.
                        if (mReaderType == EBookType.REFLOWEPUB && mIsElasticSearch) {
                            for (int i = 0; i < SDKManager.getInstance().getReflowableTOC().getSpines().size(); i++) {
                                if (((String) SDKManager.getInstance().getReflowableTOC().getSpines().get(i)).equalsIgnoreCase(searchItemVO.getChapterIdEpub())) {
                                    modelItemVO.set_pageNumber(String.valueOf(i));
                                    break;
                                }
                            }
                        }
                        searchData.add(modelItemVO);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return searchData;
        }

        protected void onCancelled() {
            super.onCancelled();
        }

        protected void onPostExecute(ArrayList<SearchItemVO> searchItemVOs) {
            // Null means an empty key or a cancelled scan; the list views are not touched.
            if (searchItemVOs == null) {
                return;
            }
            if (isCancelled()) {
                return;
            }
            if (searchItemVOs.size() == 0) {
                mTabSearchList.setVisibility(View.GONE);
                mSearchEmptyView.setVisibility(View.VISIBLE);
            } else {
                mSearchEmptyView.setVisibility(View.GONE);
                int index = 0;
                if (mIsElasticSearch) {
                    ArrayList<SearchItemVO> elasticSearchData = new ArrayList<>();
                    int listIndex = 0;
                    for (int j = 0; j < searchItemVOs.size(); j++) {
                        // Each entry of this word list that contains the query yields its own
                        // snippet item, so a page with three matching words adds three items.
                        ArrayList<String> arrayList = countWord(searchItemVOs.get(j).get_pageTextData());
                        for (int k = 0; k < arrayList.size(); k++) {
                            String data = arrayList.get(k);
                            if (data.toLowerCase().contains(mLastSearchedtext.toLowerCase())) {
                                SearchItemVO searchItemVO = new SearchItemVO();
                                if (mReaderType == EBookType.FIXEDKITABOO) {
                                    searchItemVO.setChapterName(getChapterName(searchItemVOs.get(j).get_pageNumber()));
                                    // For fixed Kitaboo books the index counts up across the
                                    // matches of one page. listIndex is reset to index (always 0)
                                    // after each page, so numbering starts again at 0 for every
                                    // page.
                                    searchItemVO.setSearchIndex(listIndex);
                                    listIndex = listIndex + 1;
                                } else {
                                    searchItemVO.setChapterName(searchItemVOs.get(j).getChapterName());
                                    // Other readers continue the count while the previous snippet
                                    // has the same chapter name (ignoring case), and restart at 0
                                    // when the chapter changes.
                                    if (elasticSearchData.size() - 1 > 0) {
                                        if (elasticSearchData.get(elasticSearchData.size() - 1).getChapterName().equalsIgnoreCase(searchItemVO.getChapterName())) {
                                            searchItemVO.setSearchIndex(elasticSearchData.get(elasticSearchData.size() - 1).getSearchIndex() + 1);
                                        } else {
                                            searchItemVO.setSearchIndex(0);
                                        }
                                    } else {
                                        searchItemVO.setSearchIndex(0);
                                    }
                                }
                                searchItemVO.set_displayNumber(searchItemVOs.get(j).get_displayNumber());
                                searchItemVO.set_pageNumber(searchItemVOs.get(j).get_pageNumber());
                                searchItemVO.setChapterTitleEpub(searchItemVOs.get(j).getChapterTitleEpub());
                                searchItemVO.setChapterIdEpub(searchItemVOs.get(j).getChapterIdEpub());
                                // Records which page in searchItemVOs this snippet came from.
                                searchItemVO.setPagePosition(j);

                                // Snippet: up to ten words before the match and up to ten words after it
                                if (k > 10) {
                                    String elasticData = "";
                                    for (int i = k - 10; i <= k; i++) {
                                        if (i >= 0 || i <= k) {
                                            elasticData = elasticData.trim() + arrayList.get(i).toString();
                                        }
                                        if (i == k) {
                                            // An item is added only when the inner loop reaches
                                            // its last index, so each match adds at most one
                                            // snippet.
                                            if (arrayList.size() > i + 10) {
                                                for (int m = i + 1; m <= i + 10; m++) {
                                                    elasticData = elasticData.trim() + arrayList.get(m).toString();
                                                    if (m == i + 10) {
                                                        searchItemVO.set_pageTextData(elasticData);
                                                        elasticSearchData.add(searchItemVO);
                                                    }
                                                }
                                            } else {
                                                // Fewer than ten words follow the match. If the
                                                // match is the last word, the snippet ends there;
                                                // otherwise it runs to the end of the page.
                                                if (k == arrayList.size() - 1) {
                                                    searchItemVO.set_pageTextData(elasticData);
                                                    elasticSearchData.add(searchItemVO);
                                                } else {
                                                    for (int m = k; m <= arrayList.size() - 1; m++) {
                                                        elasticData = elasticData.trim() + arrayList.get(m).toString();
                                                        if (m == arrayList.size() - 1) {
                                                            searchItemVO.set_pageTextData(elasticData);
                                                            elasticSearchData.add(searchItemVO);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Near the start (k <= 10), the snippet begins at word 0. For
                                    // example, k = 3 in an 8-word page gives words 0 to 7, because
                                    // k + 10 = 13 is past the end.
                                    String elasticData = "";
                                    for (int i = 0; i <= k; i++) {
                                        if (i >= 0 || i <= k) {
                                            elasticData = elasticData.trim() + arrayList.get(i).toString();
                                        }
                                        if (i == k) {
                                            if (arrayList.size() > k + 10) {
                                                for (int m = k + 1; m <= k + 10; m++) {
                                                    elasticData = elasticData.trim() + arrayList.get(m).toString();
                                                    if (m == k + 10) {
                                                        searchItemVO.set_pageTextData(elasticData);
                                                        elasticSearchData.add(searchItemVO);
                                                    }
                                                }
                                            } else {
                                                for (int m = k + 1; m <= arrayList.size() - 1; m++) {
                                                    elasticData = elasticData.trim() + arrayList.get(m).toString();
                                                    if (m == arrayList.size() - 1) {
                                                        searchItemVO.set_pageTextData(elasticData);
                                                        elasticSearchData.add(searchItemVO);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        listIndex = index;
                    }

                    // This runs only once. The first pass copies every matched page into
                    // mSearchArrayListPageWise and clears searchItemVOs, which ends the loop.
                    for (int i = 0; i < searchItemVOs.size(); i++) {
                        mSearchArrayListPageWise.addAll(searchItemVOs);
                        searchItemVOs.clear();
                    }
                    // From here on, searchItemVOs holds the snippets, not the pages.
                    for (int i = 0; i < elasticSearchData.size(); i++) {
                        searchItemVOs.add(elasticSearchData.get(i));
                    }

                    if (searchItemVOs != null) {
                        if (searchItemVOs.size() > 0) {
                            if (searchItemVOs != null && mReaderType == EBookType.REFLOWEPUB) {
                                if (searchItemVOs.size() > 0) {
                                    // Collections.sort is stable, so snippets with equal keys keep
                                    // the order in which they were built. Reflowable results sort
                                    // by page number (the spine index set above), fixed Kitaboo by
                                    // display number, and the rest by chapter name.
                                    Collections.sort(searchItemVOs, new AlphanumComparator() {
                                        public int compare(Object searchVo1, Object searchVo2) {
                                            String _spineId1 = ((SearchItemVO) searchVo1).get_pageNumber();
                                            String _spineId2 = ((SearchItemVO) searchVo2).get_pageNumber();
                                            return (super.compare(_spineId1, _spineId2));
                                        }
                                    });
                                }
                            } else if (mReaderType == EBookType.FIXEDKITABOO) {
                                Collections.sort(searchItemVOs, new AlphanumComparator() {
                                    public int compare(Object obj1, Object obj2) {
                                        return (super.compare(((SearchItemVO) obj1).get_displayNumber(), ((SearchItemVO) obj2).get_displayNumber()));
                                    }
                                });
                            } else {
                                Collections.sort(searchItemVOs, new AlphanumComparator() {
                                    public int compare(Object obj1, Object obj2) {
                                        return (super.compare(((SearchItemVO) obj1).getChapterName(), ((SearchItemVO) obj2).getChapterName()));
                                    }
                                });
                            }
                        }
                    }

                    // Appended to mSearchArrayList, which is not cleared here.
                    mSearchArrayList.addAll(searchItemVOs);
                    // Fixed EPUB renumbers each run of equal chapter names from 0. Entry 0 keeps
                    // the index it was built with.
                    if (mReaderType == EBookType.FIXEDEPUB) {
                        for (int z = 1; z < mSearchArrayList.size(); z++) {
                            if (mSearchArrayList.size() > 0) {
                                if (z + 1 < mSearchArrayList.size() - 1) {
                                    if (z - 1 >= 0) {
                                        if (mSearchArrayList.get(z).getChapterName().equals(mSearchArrayList.get(z - 1).getChapterName())) {
                                            mSearchArrayList.get(z).setSearchIndex(mSearchArrayList.get(z - 1).getSearchIndex() + 1);
                                        } else {
                                            mSearchArrayList.get(z).setSearchIndex(0);
                                        }
                                    } else {
                                        mSearchArrayList.get(z).setSearchIndex(0);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    mSearchArrayList.addAll(searchItemVOs);
                }
                mSearchAdapter.notifyDataSetChanged();
                // Slides the list up from its own height to its resting place over 500 ms. The
                // follow-up work waits for the animation to end.
                ObjectAnimator animation = ObjectAnimator.ofFloat(mTabSearchList, "translationY", mTabSearchList.getHeight(), 0);
                animation.setDuration(500);
                animation.addListener(new Animator.AnimatorListener() {

                    public void onAnimationStart(Animator animation) {
                    }


                    public void onAnimationRepeat(Animator animation) {
                    }

                    public void onAnimationEnd(Animator animation) {
                        if (mIsElasticSearch) {
                            // For elastic search the list is hidden and the reader jumps straight
                            // to the first hit.
                            mTabSearchList.setVisibility(View.INVISIBLE);
                            if (mSearchArrayList.size() != 0) {
                                com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(PlayerActivity.this, mTabSearchEditText);
                                com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
                                // Both positions are reset to 0 before navigating, because the
                                // page-wise lookups below read the iteration position.
                                SDKManager.getInstance().setCurrentPositionOfPageSearchData(0);
                                SDKManager.getInstance().setSearchPageWiseIterationPosition(0);
                                if (mReaderType == EBookType.REFLOWEPUB) {
                                    renderView.highlightTempElasticSearch(mSearchQuery, "#ebebe0", "#ffff33", 1);
                                    onSearchItemClick(mSearchQuery, mSearchArrayList.get(0), true, false,false);
                                } else {
                                    if (mReaderType == EBookType.FIXEDKITABOO) {
                                        // Integer.parseInt throws NumberFormatException if the
                                        // page number is not numeric.
                                        renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);
                                    } else {
                                        renderView.navigatePage(0, mSearchArrayList.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).getChapterName(), "", isMobile, false);
                                    }
                                    // The combined results are also added to the shared search
                                    // data in SDKManager.
                                    SDKManager.getInstance().getSearchData().addAll(mSearchArrayList);
                                    int delay = 0;
                                    if (mReaderType == EBookType.FIXEDKITABOO) {
                                        // For fixed Kitaboo books the hit is selected one second
                                        // after navigation is requested; other readers select it
                                        // at once.
                                        delay = 1000;
                                    } else {
                                        delay = 0;
                                    }

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            // The EPUB search indices restart at 0 for the new
                                            // result set.
                                            SDKManager.getInstance().setSearchIndexEpub(0);
                                            SDKManager.getInstance().setSearchSequentialIndexEpub(0);
                                            // Portrait selects a single page. Landscape picks by
                                            // page parity: page 1 or an odd page selects that
                                            // entry. An even page selects the next page-wise entry
                                            // first and then the current one.
                                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                                if (mReaderType == EBookType.FIXEDKITABOO) {
                                                    onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false,false);
                                                }
                                            } else {
                                                if (mReaderType == EBookType.FIXEDKITABOO) {
                                                    if (mSearchArrayListPageWise != null && !mSearchArrayListPageWise.isEmpty() && mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition()) {
                                                        if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) == 1 || (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2) != 0) {
                                                            onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false,false);
                                                        } else if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 == 0) {
                                                            onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1), mIsElasticSearch, false,false);
                                                            onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false,false);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }, delay);
                                }
                            }
                        } else {
                            // Non-elastic results stay visible as a list for the user to choose
                            // from.
                            mTabSearchList.setVisibility(View.VISIBLE);
                        }
                    }

                    public void onAnimationCancel(Animator animation) {
                    }
                });
                animation.start();

            }
        }
    }


}
