package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import java.util.ArrayList;

// Player activity for the LTPM renderer: page-load handling, highlight and annotation
// loading, the bookmark and link views, and the add-sense web view with its MPO bar.
public class LTPMPlayerActivity extends PlayerActivity implements MPOLayoutSizeChangeCallback, AddSenseCallBack {

    private boolean isMPOPlaying;
    private WebView mAddContentWebView;

    private RelativeLayout mGreyLayout;
    private Renderer renderView;
    private TextView mAddSenceCloseIcon;
    public boolean isAdShowing;
    private ShowAdSenseThread showAdSencethread;
    private String clientUserType;

    private IPage pageVo;
    private IPage mCurrentPageData;

    private EBookType mReaderType;
    private ProgressBar mPageLoader;


    private long mCurrentMPOLinkId;
    private int mCurrentMPOPosition;
    private TextView mTextChapterTitle;
    private long bookId;
    private long userID;


    /**
     * This method is used to fetch highlight data from DB and set in list for particular page
     *
     * @param fileId chapter file id
     */
    private void getHighlightFromDB(String fileId) {
        ArrayList<HighlightVO> highlightVOArrayList = DatabaseManager.getInstance(this).getHighlightByChapter(bookId, userID, fileId);

        // Only highlights with non-empty note data get the note button in the highlight colour and
        // a black icon.
        for (HighlightVO p : highlightVOArrayList) {
            if (!p.getNoteData().isEmpty()) {
                p.setNoteBtnBgColor(p.getColor());
                p.setNoteiconColor("#000000");

            }
        }


        // The list is stored in SDKManager under the chapter file id.
        if (highlightVOArrayList != null)
            SDKManager.getInstance().setAllHighlightVO(fileId, highlightVOArrayList);
    }


    @Override
    public void onPageLoadingCompleted(IPage pageVo) {
        // All per-page loading below runs only when a page was delivered.
        if (pageVo != null) {
            /*Enable current playing MPO*/
            if (SDKManager.getInstance().getCurrentPageMpoList() != null && SDKManager.getInstance().getCurrentPageMpoList().size() > 0) {
                // Match the playing MPO by link ID rather than index. Its position can differ on
                // the new page, and mCurrentMPOPosition must be set before enableCurrentMPOIcon
                // runs.
                for (int mpo = 0; mpo < SDKManager.getInstance().getCurrentPageMpoList().size(); mpo++) {
                    if (SDKManager.getInstance().getCurrentPageMpoList().get(mpo).getLinkID() == mCurrentMPOLinkId) {
                        mCurrentMPOPosition=mpo;
                        enableCurrentMPOIcon();
                        break;
                    }
                }
            }

            this.pageVo = pageVo;
            initBookmarkView(this.pageVo.getFolioID());
            addTextAnnotationDeleteButton(this.pageVo.getFolioID());


            // FIXEDKITABOO books take the chapter name; other types take the trimmed chapter title
            // when page data exists.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                mTextChapterTitle.setText(mCurrentPageData.getChapterName());
            } else {
                if (mCurrentPageData != null)
                    mTextChapterTitle.setText(mCurrentPageData.getChaptertittle().trim());
            }



            // In review mode no annotations are read from the database, but the page number is
            // still set.
            if (!SDKManager.getInstance().isReviewMode()) {

                // The database loads fill SDKManager before loadAsset renders HighlightNote, so
                // keep them ahead of that call.
                getHighlightFromDB(this.pageVo.getFolioID());
                getBookmarkDataFromDB(this.pageVo);
                getTextAnnotationFromDBByFolioId(this.pageVo.getFolioID());
                getPenFromDB(this.pageVo.getFolioID());

                setMarksUpsList(pageVo);
                renderView.loadAsset(AssetType.HighlightNote, this.pageVo.getFolioID());

            }
            setPageNo();
        }


        if (renderView.isAnnotationActive()) {
            // Annotation views are re-enabled 1500 ms later on the main looper, after this
            // callback has returned.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableAnnotationViews();
                }
            }, 1500);
        }


        ((CustomFloatingActionButton) SDKManager.getInstance().getTextAnnotationDeleteButton().get(this.pageVo.getFolioID())).setVisibility(View.INVISIBLE);
    }



    private void setMarksUpsList(IPage pageVo) {
        // A null or empty markups list builds no link view.
        if (pageVo.getMarkupsList() != null && pageVo.getMarkupsList().size() > 0) {
            initLinkView(pageVo.getMarkupsList());
        }
    }

    private void loadWebview() {
        // Stop any running ad thread before the ad is shown. The showing flag is kept both here
        // and in SDKManager.
        if (showAdSencethread != null) showAdSencethread.stopThread();
        isAdShowing = true;
        SDKManager.getInstance().setAddShowing(true);
        mGreyLayout.setVisibility(View.VISIBLE);

        // The MPO bar is shown only while an MPO is playing.
        if (isMPOPlaying) {
            showMpoBar();
        }

        showBottomBar();

        // 0x88000000 is black with alpha 0x88, about 136 of 255, so roughly 53% opaque.
        mGreyLayout.setBackgroundColor(0x88000000);
        loadWebView();
    }

    private void loadWebView() {
        // The loader stays visible until onPageFinished hides it.
        mPageLoader.setVisibility(View.VISIBLE);
        mAddContentWebView.setVisibility(View.VISIBLE);

        mAddSenceCloseIcon.setVisibility(View.VISIBLE);
        mAddContentWebView.getSettings().setJavaScriptEnabled(true);
        mAddContentWebView.getSettings().setLoadWithOverviewMode(true);

        mAddContentWebView.setFocusable(true);
        mAddContentWebView.setFocusableInTouchMode(true);

        // File URLs may not read other files or other origins, while file and content access stay
        // enabled.
        mAddContentWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mAddContentWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mAddContentWebView.getSettings().setAllowContentAccess(true);
        mAddContentWebView.getSettings().setAllowFileAccess(true);


        mAddContentWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mAddContentWebView.getSettings().getJavaScriptCanOpenWindowsAutomatically();
        mAddContentWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mAddContentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mAddContentWebView.getSettings().setLoadsImagesAutomatically(true);
        mAddContentWebView.getSettings().setDomStorageEnabled(true);
        mAddContentWebView.getSettings().setDatabaseEnabled(true);
        mAddContentWebView.getSettings().setAppCacheEnabled(true);

        mAddContentWebView.setVerticalScrollBarEnabled(true);
        mAddContentWebView.setHorizontalScrollBarEnabled(true);

        mAddContentWebView.getSettings().setUseWideViewPort(true);
        mAddContentWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mAddContentWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mAddContentWebView.setScrollbarFadingEnabled(true);
        mAddContentWebView.setInitialScale(1);
        mAddContentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads inside this same WebView; returning true stops the
                // WebView from loading the URL a second time itself.
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                mPageLoader.setVisibility(View.GONE);

            }

        });


        if (clientUserType.equalsIgnoreCase("ADT") || clientUserType.equalsIgnoreCase("KIT") || clientUserType.equalsIgnoreCase("ADF") || clientUserType.equalsIgnoreCase("KIF")) {


        }
    }
}
