package com.rentalio.epubreader.reflowableViewPager;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.BookmarkAction;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.JsBridge;
import com.rentalio.epubreader.JsBridgeFactory;
import com.rentalio.epubreader.JsCommands;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.ChapterPage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * One spine item of a reflowable book in a WebView. The reader settings (font size step, day,
 * night or sepia, alignment, margin, line spacing) are kept here: the font size as the WebView's
 * text zoom, the others as a style sheet put into the chapter's head when it loads; a change on a
 * shown page is also sent to the page script. Pages are 1-based: a chapter scrolled vertically
 * has one page per screen height, a horizontal one one per column; until the page script has
 * measured the chapter it counts as one page.
 */
public class ReflowablePageFragment extends Fragment {

    /**
     * Height of one screen in CSS pixels: a chapter shorter than this fits on one screen.
     */
    public static float edgeThreshold;

    private static final String ARG_CHAPTER = "chapter";
    private static final String ARG_POSITION = "position";
    private static final String ARG_BASE_URL = "baseUrl";
    private static final String ARG_BOOK_ID = "bookID";

    private String chapterUrl;
    private int position;
    private ReflowableWebView webView;
    private ReflowableWebViewPager webViewPager;
    private JsBridge jsBridge;
    private PageScrollListener pageScrollListener;
    private int pageCount = 1;
    private int currentPage = 1;
    private boolean openAtEnd;
    private boolean loaded;
    /** Whether the host has heard that this load started, which it hears once the chapter is known. */
    private boolean startReported;
    private String pendingHighlightRange;
    private String pendingBookmark;
    private String fontSize;
    private String readerMode;
    private String textAlignment;
    private String pageMargin;
    private String lineSpacing;
    private String theme;

    public static ReflowablePageFragment newInstance(String chapterUrl, int position, String baseUrl, long bookID) {
        ReflowablePageFragment fragment = new ReflowablePageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHAPTER, chapterUrl);
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_BASE_URL, baseUrl);
        args.putLong(ARG_BOOK_ID, bookID);
        fragment.setArguments(args);
        fragment.chapterUrl = chapterUrl;
        fragment.position = position;
        return fragment;
    }

    public void setPageScrollListener(PageScrollListener pageScrollListener) {
        this.pageScrollListener = pageScrollListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (chapterUrl == null) {
                chapterUrl = getArguments().getString(ARG_CHAPTER);
            }
            position = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        webViewPager = new ReflowableWebViewPager(inflater.getContext());
        webViewPager.setId(R.id.webViewPager);
        webView = new ReflowableWebView(inflater.getContext());
        webViewPager.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(webViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edgeThreshold = getResources().getDisplayMetrics().heightPixels / getResources().getDisplayMetrics().density;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setParentFragment(this);
        webView.prepare();
        jsBridge = JsBridgeFactory.create(webView);
        webView.setWebViewClient(new PageClient());
        webView.setScrollListener(new ReflowableWebView.ScrollListener() {
            @Override
            public void onScrolled(int scrollY) {
                if (pageScrollListener != null) {
                    pageScrollListener.onWebPageScroll(scrollY / getResources().getDisplayMetrics().density, getChapterPath());
                }
            }
        });
        webView.setEpubPageEventListener(new EpubPageEventListener() {
            @Override
            public void onPageTapped() {
                if (getActivity() instanceof OnPlayerEventsListener) {
                    ((OnPlayerEventsListener) getActivity()).onTapofBookRenderer();
                }
            }
        });
        if (fontSize == null) {
            fontSize = SDKManager.getInstance().getCurrentFontSize();
        }
        if (readerMode == null) {
            readerMode = SDKManager.getInstance().getCurrentReaderMode();
        }
        loadChapter();
    }

    /**
     * Whether the reader's pager shows this chapter now; the host hears only of that page's loads.
     */
    private boolean isShown() {
        return ReflowableReaderFragment.getViewPager() != null && ReflowableReaderFragment.getViewPager().getCurrentItem() == position;
    }

    /**
     * The chapter as the reader lists it, or null before the list is built.
     */
    private ChapterPage chapterPage() {
        ArrayList<ChapterPage> chapters = ReaderSession.getInstance().getChapters();
        return chapters != null && position < chapters.size() ? chapters.get(position) : null;
    }

    public ReflowableWebView getWebView() {
        return webView;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    /**
     * The chapter file: its spine href, less any fragment, under the OPF's folder.
     */
    public String getChapterPath() {
        String href = chapterUrl == null ? "" : chapterUrl;
        int hash = href.indexOf('#');
        if (hash >= 0) {
            href = href.substring(0, hash);
        }
        String opfFolder = ReaderSession.getInstance().getChapterId();
        return new File(opfFolder == null ? "" : opfFolder, href).getPath();
    }

    public void loadChapter() {
        if (webView == null || chapterUrl == null) {
            return;
        }
        File chapterFile = new File(getChapterPath());
        String html;
        try {
            html = new String(Files.readAllBytes(chapterFile.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        loaded = false;
        pageCount = 1;
        startReported = false;
        reportLoadingStart();
        webView.setLoadedFileName(chapterFile.getName());
        webView.getSettings().setTextZoom(textZoom(fontSize));
        webView.setBackgroundColor(backgroundColor(readerMode));
        webView.loadDataWithBaseURL("file://" + chapterFile.getParent() + "/", withReaderStyle(html), "text/html", "UTF-8", null);
    }

    /**
     * Puts the reader's style sheet at the end of the chapter's head (or before its body when it
     * has no head), so it wins over the book's own styles.
     */
    String withReaderStyle(String html) {
        StringBuilder css = new StringBuilder("<style id=\"reader-settings\">body{");
        if ("Night".equalsIgnoreCase(readerMode)) {
            css.append("background-color:#000000;color:#FFFFFF;");
        } else if ("Sepia".equalsIgnoreCase(readerMode)) {
            css.append("background-color:#FBF0D9;color:#5F4B32;");
        }
        if (textAlignment != null) {
            css.append("text-align:").append(cssAlignment(textAlignment)).append(';');
        }
        if (pageMargin != null) {
            css.append("margin:0 ").append(pageMargin).append(';');
        }
        if (lineSpacing != null) {
            css.append("line-height:").append(lineSpacing).append(';');
        }
        css.append("}</style>");
        String lower = html.toLowerCase();
        int headEnd = lower.indexOf("</head>");
        if (headEnd >= 0) {
            return html.substring(0, headEnd) + css + html.substring(headEnd);
        }
        int bodyStart = lower.indexOf("<body");
        if (bodyStart >= 0) {
            return html.substring(0, bodyStart) + "<head>" + css + "</head>" + html.substring(bodyStart);
        }
        return css + html;
    }

    private static String cssAlignment(String alignment) {
        if (alignment.toLowerCase().startsWith("right")) {
            return "right";
        } else if (alignment.toLowerCase().startsWith("center")) {
            return "center";
        } else if (alignment.toLowerCase().startsWith("justify")) {
            return "justify";
        }
        return "left";
    }

    /**
     * The five font size steps of the settings panel as WebView text zoom, in percent.
     */
    static int textZoom(String fontSizeName) {
        if (fontSizeName == null) {
            return 100;
        }
        switch (fontSizeName) {
            case "textSizeTwo":
                return 120;
            case "textSizeThree":
                return 140;
            case "textSizeFour":
                return 160;
            case "textSizeFive":
                return 180;
            default:
                return 100;
        }
    }

    private static int backgroundColor(String mode) {
        if ("Night".equalsIgnoreCase(mode)) {
            return Color.BLACK;
        } else if ("Sepia".equalsIgnoreCase(mode)) {
            return Color.parseColor("#FBF0D9");
        }
        return Color.WHITE;
    }

    public void setFontSize(WebView view, String fontSizeName) {
        this.fontSize = fontSizeName;
        if (view != null) {
            view.getSettings().setTextZoom(textZoom(fontSizeName));
            runScript(JsCommands.build("setFontSize", fontSizeName));
        }
    }

    /**
     * A font size straight from the settings seek bar, in percent of the book's size.
     */
    public void changeFontSize(int size) {
        if (webView != null) {
            webView.getSettings().setTextZoom(size);
            runScript(JsCommands.build("changeFontSize", size));
        }
    }

    public void setReaderMode(WebView view, String mode) {
        this.readerMode = mode;
        if (view != null) {
            view.setBackgroundColor(backgroundColor(mode));
            runScript(JsCommands.build("setReaderMode", mode));
        }
    }

    public void setTextAlignment(WebView view, String alignment) {
        this.textAlignment = alignment;
        if (view != null) {
            runScript(JsCommands.build("setTextAlignment", cssAlignment(alignment)));
        }
    }

    public void setPageMargin(WebView view, String margin) {
        this.pageMargin = margin;
        if (view != null) {
            runScript(JsCommands.build("setPageMargin", margin));
        }
    }

    public void setLineSpacing(WebView view, String spacing) {
        this.lineSpacing = spacing;
        if (view != null) {
            runScript(JsCommands.build("setLineSpacing", spacing));
        }
    }

    public void applyTheme(WebView view, String theme) {
        this.theme = theme;
        if (view != null) {
            runScript(JsCommands.build("applyTheme", theme));
        }
    }

    public void reloadPage(WebView view) {
        loadChapter();
    }

    public void reload() {
        loadChapter();
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void nextPage() {
        goToPage(currentPage + 1);
    }

    public void previousPage() {
        goToPage(currentPage - 1);
    }

    /**
     * Shows page n (1-based, kept within the chapter): the column of a horizontal chapter, or the
     * screen height at n - 1 of a vertical one.
     */
    public void goToPage(int page) {
        currentPage = Math.max(1, Math.min(page, pageCount));
        if (webView == null) {
            return;
        }
        if ("HORIZONTAL".equalsIgnoreCase(SDKManager.getInstance().getReflowableEpubDirection())) {
            webViewPager.loadPage(currentPage - 1, webView.getLoadedFileName());
        } else {
            webView.scrollTo(0, (currentPage - 1) * webView.getHeight());
        }
    }

    /**
     * The chapter opens at its last page, as when it is reached going backwards.
     */
    public void openFromEnd() {
        openAtEnd = true;
        if (loaded) {
            goToPage(pageCount);
        }
    }

    /**
     * The host hears that the chapter shown has loaded, with its page: when it finishes loading,
     * when the pager shows it after loading it beside the one shown, or when the reader comes to
     * know the book's chapters after it loaded.
     */
    public void onPageShown() {
        if (loaded && isShown() && chapterPage() != null && getActivity() instanceof OnPlayerEventsListener) {
            reportLoadingStart();
            ((OnPlayerEventsListener) getActivity()).onPageLoadingCompleted(chapterPage());
        }
    }

    /** Tells the host that the chapter shown started loading, with its page, once the reader knows the book. */
    private void reportLoadingStart() {
        if (!startReported && isShown() && chapterPage() != null && getActivity() instanceof OnPlayerEventsListener) {
            startReported = true;
            ((OnPlayerEventsListener) getActivity()).onPageLoadingStart(chapterPage());
        }
    }

    public void onPageVisible() {
        if (webView != null && !loaded && webView.getLoadedFileName() == null) {
            loadChapter();
        }
    }

    /**
     * Asks the page script for the chapter's size and counts its pages; with reset the chapter
     * starts again from its first page.
     */
    public void updatePageCount(boolean reset) {
        if (reset) {
            currentPage = 1;
        }
        if (webView == null) {
            return;
        }
        final boolean horizontal = "HORIZONTAL".equalsIgnoreCase(SDKManager.getInstance().getReflowableEpubDirection());
        String measure = horizontal ? "document.body.scrollWidth" : "document.body.scrollHeight";
        jsBridge.execute(measure, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (value == null || value.isEmpty() || "null".equalsIgnoreCase(value) || webView == null) {
                    return;
                }
                float density = getResources().getDisplayMetrics().density;
                float size = Float.parseFloat(value) * density;
                int pageSize = horizontal ? webView.getWidth() : webView.getHeight();
                if (pageSize > 0) {
                    pageCount = Math.max(1, (int) Math.ceil(size / pageSize));
                    if (currentPage > pageCount) {
                        currentPage = pageCount;
                    }
                    if (openAtEnd) {
                        openAtEnd = false;
                        goToPage(pageCount);
                    }
                }
            }
        });
    }

    /**
     * Scrolls to an offset in CSS pixels from the chapter's top.
     */
    public void scrollToOffset(float offset, float contentHeight) {
        if (webView != null && offset >= 0) {
            webView.scrollTo(0, Math.round(offset * getResources().getDisplayMetrics().density));
        }
    }

    public void highlightRange(String range, WebView view) {
        if (view != null && range != null && !range.isEmpty()) {
            runScript(JsCommands.build("highlightRange", range));
        }
    }

    /**
     * Marks the range once the chapter has finished loading.
     */
    public void highlightRangeAfterLoad(String range, WebView view) {
        if (loaded) {
            highlightRange(range, view);
        } else {
            pendingHighlightRange = range;
        }
    }

    /**
     * Opens a bookmark of this chapter. Coming from another chapter the page is first loaded,
     * and the script goes to the bookmark once it has.
     */
    public void openBookmark(BookmarkAction bookmarkAction, boolean sameChapter) {
        if (!sameChapter) {
            loadChapter();
        }
        String script = JsCommands.build("openBookmark", bookmarkAction.getBookmark().getFolioID());
        if (loaded) {
            runScript(script);
        } else {
            pendingBookmark = script;
        }
    }

    public void release() {
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    private void runScript(String script) {
        if (jsBridge != null && loaded) {
            jsBridge.execute(script);
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loaded = true;
            updatePageCount(false);
            onPageShown();
            if (pendingBookmark != null) {
                runScript(pendingBookmark);
                pendingBookmark = null;
            }
            if (pendingHighlightRange != null) {
                highlightRange(pendingHighlightRange, view);
                pendingHighlightRange = null;
            }
        }
    }
}
