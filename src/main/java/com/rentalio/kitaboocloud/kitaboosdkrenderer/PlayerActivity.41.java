package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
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
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerDialogDash;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomSearchAdapter;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick,
        OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener , ColorSizeDialogDashReadAloud.OnSizeChangedListener , ReadAloudController, ISliderChangeListner, ServiceCompletedListener {

    private Renderer renderView;
    private Point point;
    private View view;
    boolean isMobile;
    /**
     * Index 0 is treated as a PDFPage for read aloud. In landscape EPUB search, index 1 is read as
     * the facing page.
     */
    private IPage[] mcurrentPageData;
    private EBookType mReaderType;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private long userID;
    private int[] colors ;
    private long bookId;
    private String currentFoliId;
    private boolean isReadAloudRequired;
    private boolean isOrientationChanged;
    private ArrayList<LinkVO> readAloudMarkups;
    private String lastReadAloudFolioID;
    private boolean isOnItemClicked;
    private LinkView linkView;
    private LinkVO linkVoReadAloud;
    private ArrayList<? extends IPage> mTotalPage;
    private CustomColorPickerDialogDash colorcalendar;
    //TEXT SEARCH
    private SearchAsyncTask mSearchAsync;
    private String mSearchQuery;
    private String mLastSearchedtext;
    private ArrayList<SearchItemVO> mSearchArrayList;
    /**
     * This list is indexed by SDKManager's page-wise iteration position.
     */
    private ArrayList<SearchItemVO> mSearchArrayListPageWise;
    private boolean mIsElasticSearch;
    private LinearLayout mTabSearchLayout;
    private ListView mTabSearchList;
    private CustomSearchAdapter mSearchAdapter;

    /*
	 * This method will return the list of words separated by space.
	 * input ~ Text in which words will search.
	 */
    private ArrayList countWord(String input) {
        ArrayList wordlist = new ArrayList();

        // The lookahead splits just before each space and keeps the space at the front of the next
        // piece. For example, "a b  c" gives "a", " b", " ", " c".
        for (String w : input.split("(?= )")) { // <-- regular expression
            System.out.println(w);
            wordlist.add(w);
        }

        return wordlist;

    }

    /*
     * This method will check whether there is any  audio link on the page and
     * start the audio.
     */
    private void playReadAloudAudio() {
        // Nothing plays unless read-aloud markups exist. mcurrentPageData[0] is cast to PDFPage,
        // so the first page must be one.
        if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
            if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null && ((PDFPage) mcurrentPageData[0]).getLinkCollection().size() > 0) {
                ArrayList<LinkVO> linkCollection = ((PDFPage) mcurrentPageData[0]).getLinkCollection();
                for (int i = 0; i < linkCollection.size(); i++) {
                    if(linkCollection.get(i).getType().equals(LinkVO.LinkType.AUDIO_SYNC) || linkCollection.get(i).getType().equals(LinkVO.LinkType.AUDIO)){
                        // Only the first audio link on the current folio is considered. The loop
                        // stops there even when that link has no view, and then nothing plays.
                        if(linkCollection.get(i).getFolioID().equalsIgnoreCase(currentFoliId)){
                            if (mcurrentPageData != null && mcurrentPageData.length > 0 && linkCollection.get(i).getLinkView() != null) {
                                ((LinkView) linkCollection.get(i).getLinkView()).callAudioOnclick(linkView);
                                // These flags are reset after starting audio so the same page is
                                // not played again on navigation.
                                lastReadAloudFolioID = currentFoliId;
                                isReadAloudRequired = false;
                                isOrientationChanged = false;
                                SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(false);
                            }
                            break;
                        }
                    }
                }
            }else {
                // With no link collection, the page's first markup is played instead.
                if (mcurrentPageData != null && mcurrentPageData.length > 0 && ((PDFPage) mcurrentPageData[0]).getMarkupsList() != null
                    && ((PDFPage) mcurrentPageData[0]).getMarkupsList().size() > 0 && ((PDFPage) mcurrentPageData[0]).getMarkupsList().get(0).getLinkView() != null) {
                    linkVoReadAloud = ((PDFPage) mcurrentPageData[0]).getMarkupsList().get(0);
                    ((LinkView) ((PDFPage) mcurrentPageData[0]).getMarkupsList().get(0).getLinkView()).callAudioOnclick((LinkView) ((PDFPage) mcurrentPageData[0]).getMarkupsList().get(0).getLinkView());
                    lastReadAloudFolioID = currentFoliId;
                    isReadAloudRequired = false;
                    isOrientationChanged = false;
                    SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(false);
                }
            }
        }
    }

    /**
     * Used for getting chapter name from page number.
     * @param pageNo for getting chapter.
     */
    private String getChapterName(String pageNo) {
        String chatpername = "";

        for (int k = 0; k < mTotalPage.size(); k++) {
            // parseInt throws NumberFormatException for non-numeric input. The loop does not stop,
            // so the last page with that ID wins, and "" is returned when none matches.
            if (mTotalPage.get(k).getPageID() == Integer.parseInt(pageNo)) {
                chatpername = mTotalPage.get(k).getChapterName();
            }
        }
        return chatpername;
    }

    /*
	 * While iterating the search list this method will return the data by trimming it as required.
	 * previous ~ text that will be trimmed around the key word.
	 * searchStr ~ key word that will searchable for trimming.
	 * len ~ number of characters kept before and after the key word.
	 * minLength ~ text not longer than this is returned as it is.
	 */

    private String getTrimmedData(String previous, String searchStr, int len, int minLength) {
        // Text of minLength characters or fewer comes back unchanged. For "The quick brown fox
        // jumps", "fox", len 4 and minLength 10, the key sits at index 16, so the result is "own "
        // + "fox" + " jum", which is "own fox jum". The key is written with searchStr's own
        // casing.
        if (previous.length() > minLength) {
            int indexVal = previous.toLowerCase().indexOf(searchStr.toLowerCase());
            String val = "";
            if (indexVal != -1) {
                // When the key starts within len characters of the start, the else branch keeps
                // the whole prefix. An empty prefix becomes a single space.
                if (indexVal > len) {
                    val = previous.substring(previous.toLowerCase().indexOf(searchStr.toLowerCase()) - len
                        , indexVal);
                } else {
                    val = previous.substring(0, indexVal);
                    if (val.equals("")) {
                        val = " ";
                    }
                }
            }

            String nextKey = previous.substring(
                previous.toLowerCase()
                    .indexOf(searchStr.toLowerCase()) + searchStr.length
                        ());
            if (nextKey.length() > len)
                nextKey = nextKey.substring(0, len);
            previous = val + searchStr + nextKey;
            // contains("") is true for every string, so this block always runs. With no double
            // space, indexOf gives -1 and substring(0) keeps the whole text. With one, everything
            // up to and including its first space is dropped.
            if (previous.contains("")) {
                int valIndex = previous.indexOf("  ");
                previous = previous.substring(valIndex + 1);
            }
            previous.contains("");
        }
        return previous;
    }

    /*
     * Called when a search result in the list is clicked; navigates to its page and highlights it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        isOnItemClicked = true;
        if (mIsElasticSearch && mReaderType != EBookType.REFLOWEPUB) {
            if (mReaderType == EBookType.FIXEDKITABOO) {
                SDKManager.getInstance().setSearchPageWiseIterationPosition(mSearchArrayList.get(position).getPagePosition());
                // pagePosition of a flat result is an index into the page-wise list, not a page
                // number.
                renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);
                // Orientation 1 is portrait. In landscape on a tablet two pages are shown, so the
                // result list's neighbour entry is also highlighted. For an even page that is the
                // next entry, and for an odd page other than 1 it is the previous one, each only
                // if it exists.
                if (getResources().getConfiguration().orientation != 1 && !isMobile) {
                    // In the two page view the result on the facing page is handled too.
                    if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 == 0
                        && mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1) {
                        onSearchItemClick(mSearchQuery,
                            mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1),
                            mIsElasticSearch, false, false);
                    } else if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 != 0
                        && Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) != 1
                        && SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0) {
                        onSearchItemClick(mSearchQuery,
                            mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1),
                            mIsElasticSearch, false, false);
                    }
                    // This runs 500 ms later, so the clicked result is highlighted after the
                    // navigation and the facing-page call above.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSearchItemClick(mLastSearchedtext, mSearchArrayList.get(position), mIsElasticSearch, false, false);
                        }
                    }, 500);
                } else {
                    onSearchItemClick(mLastSearchedtext, mSearchArrayList.get(position), mIsElasticSearch, false, false);
                }
            } else {
                SDKManager.getInstance().setSearchIndexEpub(position);
                if (getResources().getConfiguration().orientation == 2) {
                    // Landscape EPUB reads both mcurrentPageData[0] and [1], so two pages must be
                    // loaded. It navigates by chapter name only when neither visible page is in
                    // the result's chapter. Otherwise it just redraws the sequential highlight.
                    if (!((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName()
                        .equalsIgnoreCase(mcurrentPageData[0].getChapterName())
                        && !((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName()
                        .equalsIgnoreCase(mcurrentPageData[1].getChapterName())) {
                        renderView.navigatePage(0,
                            ((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName(),
                            "", isMobile, false);
                    } else {
                        renderView.drawSequesntialSearchHighlight();
                    }
                } else if (((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName()
                    .equalsIgnoreCase(mcurrentPageData[0].getChapterName())) {
                    renderView.drawSequesntialSearchHighlight();
                } else {
                    renderView.navigatePage(0,
                        ((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName(),
                        "", isMobile, false);
                }
            }
        } else {
            // Reflowable EPUB is not navigated by page number here. The delayed call is left to
            // reach the result.
            if (mReaderType != EBookType.REFLOWEPUB) {
                renderView.navigatePage(Integer.parseInt(mSearchArrayList.get(position).get_pageNumber()), "", "", isMobile, false);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onSearchItemClick(mLastSearchedtext, mSearchArrayList.get(position), mIsElasticSearch, false, false);
                }
            }, 500);
        }
        mTabSearchList.setVisibility(View.GONE);
    }

    /**
     * Method that starts the text search
     */
    private void startTextSearch() {
        // Only queries of 3 to 100 characters are searched. The length is counted before trimming.
        if ((mLastSearchedtext != null) &&
            (mLastSearchedtext.length() >= 3) &&
            (mLastSearchedtext.length() <= 100)) {

            //Starting asynchronous searching
            callAsync(mLastSearchedtext);
        }
    }

    /**
     * This method runs async search
     */
    private void callAsync(String query) {
        // Only a RUNNING task is cancelled, with interruption, so an older query stops producing
        // results. A task still PENDING is not cancelled.
        if (mSearchAsync != null && mSearchAsync.getStatus() == AsyncTask.Status.RUNNING) {
            mSearchAsync.cancel(true);
        }
        mSearchAdapter.setHighlightText(mLastSearchedtext);
        mSearchAsync = new SearchAsyncTask();
        // The thread-pool executor lets the search run outside the default serial queue. The query
        // is trimmed here, but the adapter highlights the untrimmed text.
        mSearchAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query.trim());
    }

    /**
     * This method gets the page number
     *
     * @param _PageNo String
     */
    private String getPageNumber(String _PageNo) {
        String[] str = _PageNo.split("/");
        String _editStr = str[1].substring(4);
        // split takes a regular expression, so the "." matches any character. For
        // "OEBPS/page12.xhtml" this returns "12": the part after the first "/", less its first
        // four characters and the extension. A path with no "/" throws
        // ArrayIndexOutOfBoundsException.
        String[] edit = _editStr.split(".xhtml");
        return edit[0];
    }

    public void openColorPopup(View colorBtn, FragmentManager childFragmentManager, final ColorPickerDialogDash.OnColorSelectedListener listener, int[] colors, int colorCount) {
        try {
            // This must be set before getCurrPenColorInt below, which reads this.colors.
            this.colors = colors;
            // A count of 0 means show every supplied colour.
            if (colorCount == 0) {
                colorCount = this.colors.length;
            }
            colorcalendar = CustomColorPickerDialogDash.newInstance(this, com.rentalio.epubreader.R.string.color_picker_default_title, this.colors, getCurrPenColorInt(), colorCount, readerThemeSettingVo);

            colorcalendar.setOnColorSelectedListener(new CustomColorPickerDialogDash.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    String hexColor = String.format("%06X", (0xFFFFFF & color));
                    listener.onColorSelected(color);
                }


                @Override
                public void onDismiss() {
                    listener.onDismiss();
                }
            });

            // Both the dialog's own dismiss callback and the popup window's dismiss forward to
            // listener.onDismiss.
            colorcalendar.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    listener.onDismiss();
                }
            });
            try {
                int[] slocation = new int[2];
                colorBtn.getLocationOnScreen(slocation);
                int colorPopupWidth = (int) getResources().getDimension(com.rentalio.epubreader.R.dimen.color_popup_width);
                colorPopupWidth/=2;
                // This x centres the popup over the button. For a button at x 900 and 40 wide with
                // a popup 300 wide, it is 900 - (150 - 20) = 770.
                int position= slocation[0] - (colorPopupWidth - colorBtn.getWidth() / 2);
                final int width = getWindowManager().getDefaultDisplay().getWidth();
                final int dropDown = (int) getResources().getDimension(com.rentalio.epubreader.R.dimen.pop_width);
                final int popOffset= (int) getResources().getDimension(com.rentalio.epubreader.R.dimen.pop_offset);
                // If the popup would pass the right screen edge it is shifted left by the
                // overflow. With dropDown 400 on a 1080 screen, 770 + 400 - 1080 gives dx 90. A
                // negative x is replaced by a fixed offset of 10.
                if((position+dropDown)>width){
                    int dx = (position + dropDown) - width;
                    colorcalendar.showAsDropDown(colorBtn, -dx,popOffset);
                }else if(position<0){
                    colorcalendar.showAsDropDown(colorBtn,10,popOffset);
                }else {
                    colorcalendar.showAsDropDown(colorBtn, -(colorPopupWidth - colorBtn.getWidth() / 2), popOffset);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getCurrPenColorInt() {
        // This returns 0 when no colours are set, and otherwise colors[0] unless a global pen
        // colour exists. That colour is accepted with or without "#". Color.parseColor throws
        // IllegalArgumentException on text it cannot parse.
        int color = 0;
        if (colors != null && colors.length > 0) {
            color = colors[0];
            String penColor  = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor();
            if (penColor != null && !penColor.isEmpty()) {
                if (penColor.contains("#")) {
                    color = Color.parseColor(penColor);
                } else {
                    color = Color.parseColor("#" + penColor);
                }
            }
        }
        return color;
    }

    @Override
    public void onKeyboardHeightChanged(int height,int secondValue,int thirdValue,int fourthValue) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTabSearchLayout.getLayoutParams();
        // The bottom margin follows the keyboard height so the search panel stays above it. A
        // height of 0 resets it. The other three values are not used.
        if (height != 0) {
            params.bottomMargin = height;
        } else {
            params.bottomMargin = 0;
        }
        if (!Utility.isDeviceTypeMobile(this)) {
            mTabSearchLayout.setPadding(0, 0, 0, 20);
        }
        mTabSearchLayout.setLayoutParams(params);
    }

    public void drawAnnotationView() {
        ScalableEditText view = renderView.isTouchPointValid(point);
        if(view!=null){
            // The activated annotation is cleared before drawing and set to the new view only
            // after it is drawn and keyed.
            SDKManager.getInstance().setActivatedAnnotationVO(null);
            // Size is in unscaled page units: width is page width less 100, height a third of the
            // page. For a page 1100 wide at scale 2, the width is (1100 - 100) / 2 = 500.
            view.setCustomWidth((SDKManager.getInstance().getPdfPageWidth()-100)/SDKManager.getInstance().getCurrentScale());
            view.setCustomHeight((SDKManager.getInstance().getPdfPageHeight()/3)/SDKManager.getInstance().getCurrentScale());
            renderView.drawTextAnnotation(view);
            // The key is the folio ID plus a random number. onAnnotationDrawCompleted stores the
            // view in the annotation list under this key.
            view.setViewKey(view.getFolioID()+Math.random());
            SDKManager.getInstance().setActivatedAnnotationVO(view);
        }
    }

    @Override
    public void onAnnotationDrawCompleted(ScalableEditText scalableEditText) {
        SDKManager.getInstance().setAnnotionInList(scalableEditText.getViewKey(), scalableEditText);
    }

    @Override
    public void drawAnnotationAfterRemoveEmptyView() {
        drawAnnotationView();
    }

    @Override
    public void refreshPageAfterDragAnnotaion() {
        ScalableEditText scalableEditText = SDKManager.getInstance().getActivatedAnnotationVO();
        // The dragged annotation leaves the list before it is resized and saved.
        SDKManager.getInstance().getAnnotationList().remove(scalableEditText);
        float width ,height;
        // A dragged rectangle is in scaled pixels, so it is divided by the current scale. Without
        // a drag the stored size is kept.
        if(scalableEditText.getUpdatedRect() != null){
            width = scalableEditText.getUpdatedRect().width()/SDKManager.getInstance().getCurrentScale();
            height = scalableEditText.getUpdatedRect().height()/SDKManager.getInstance().getCurrentScale();
        }else {
            width = scalableEditText.getCustomWidth();
            height = scalableEditText.getCustomHeight();
        }
        scalableEditText.setCustomHeight(height);
        scalableEditText.setCustomWidth(width);
        scalableEditText.setAnnotationFrame(getJSONAnnotationFrame(scalableEditText.getX1(),scalableEditText.getY1(),width,height));
        // This is cleared so the next drag does not reuse the old rectangle.
        scalableEditText.setUpdatedRect(null);

        // A local ID of 0 means the annotation has not been stored yet, so it is inserted.
        // Otherwise the existing row is updated.
        if(scalableEditText.getLocalID() == 0){
            DatabaseManager.getInstance(this).insertTextAnnotation(scalableEditText,bookId,userID);
        }else{
            DatabaseManager.getInstance(this).updateTextAnnotationData(scalableEditText,userID);
        }
        emptyListAndAddData();
        SDKManager.getInstance().refreshHighLightOnPage();
        // Text annotation is enabled again on the main thread one second after the page refresh.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enableTextAnnotation();
            }
        },1000);


    }


}
