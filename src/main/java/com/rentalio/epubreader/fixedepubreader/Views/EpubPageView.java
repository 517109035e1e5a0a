/*
 * Builds one spread of a fixed-layout book and fills it as its pages load. The constructor divides
 * the container's width among the spread's non-null pages and stacks a web view and a highlight
 * layer in a frame for each. It then starts one PageContentLoader per page on the urgent pool and
 * tells the PageListener each load has begun. When a load returns, onPageLoaded splits the content
 * into HTML and base folder, scales and fills the matching web view, and restores highlights for
 * the current pagePosition. It then reports the page as loaded; release cancels the loads still
 * pending for a spread.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.PageItem;
import com.rentalio.epubreader.fixedepubreader.Interfaces.PageListener;
import com.rentalio.epubreader.highlights.HighlightDragLayout;
import com.rentalio.epubreader.pagemodel.PageHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * One spread of a fixed-layout book: one page, or two side by side. Each page is a
 * FixedEpubWebView, with a HighlightDragLayout above it for its sticky notes, in a FrameLayout.
 * PageContentLoader builds the page's HTML off the main thread; the page is then scaled so its
 * viewport fits the space it has.
 */
public class EpubPageView extends LinearLayout implements PageLoadData.PageLoadListener {
    /**
     * May be null; both places that call it check first.
     */
    private final PageListener listener;
    private final ArrayList<PageHolder> pageHolders;
    private final PageHolder pageHolder;
    private final PageItem[] spread;
    private FixedEpubWebView mFirstEpubPageView;
    private FixedEpubWebView mSecondEpubPageView;
    /**
     * One loader per page shown, kept so that release can cancel them.
     */
    private final ArrayList<PageContentLoader> loaders = new ArrayList<>();
    /**
     * Read only when each load finishes, so a setPagePosition call before then changes which
     * position's highlights are loaded.
     */
    private int pagePosition;

    public EpubPageView(Context context, PageListener listener, ViewGroup container, ArrayList<PageHolder> pageHolders, PageItem[] spread, int position, PageHolder pageHolder) {
        super(context);
        this.listener = listener;
        this.pageHolders = pageHolders;
        this.pageHolder = pageHolder;
        this.spread = spread;
        this.pagePosition = position;
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // Example: a spread {a, null} counts 1, so the page gets the full width; {a, b} on a
        // 1200-pixel-wide container gives 600 each.
        int pageCount = 0;
        for (PageItem item : spread) {
            if (item != null) {
                pageCount++;
            }
        }
        // The container's size is taken now. If it has not been laid out yet, the width is 0 and
        // so is pageWidth, and onPageLoaded then skips scaling because its check needs pageWidth
        // above 0.
        float pageWidth = pageCount > 0 ? (float) container.getWidth() / pageCount : container.getWidth();
        float pageHeight = container.getHeight();
        for (PageItem item : spread) {
            if (item == null) {
                continue;
            }
            FrameLayout frame = new FrameLayout(context);
            FixedEpubWebView webView = new FixedEpubWebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(new HighlightDragLayout(context));
            // Zero width with weight 1 shares the row equally among the frames, matching the
            // pageWidth the loaders were given.
            addView(frame, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            // The first non-null page gets the first web view and the next gets the second;
            // onPageLoaded maps results back through these two fields.
            if (mFirstEpubPageView == null) {
                mFirstEpubPageView = webView;
            } else {
                mSecondEpubPageView = webView;
            }
            if (listener != null) {
                listener.onPageLoadStarted(item);
            }
            // Resolves the page file under the folder that ReaderSession reports through
            // getChapterId, joined with the page's href.
            String filePath = new File(ReaderSession.getInstance().getChapterId(), item.getHref()).getPath();
            PageContentLoader loader = new PageContentLoader();
            loaders.add(loader);
            // This view is passed as the listener, so onPageLoaded runs when the content for this
            // web view is ready.
            loader.executeWithExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR_URGENT, new PageLoadData(context, filePath, webView, pageWidth, pageHeight, this));
        }
    }

    public FixedEpubWebView getmFirstEpubPageView() {
        return mFirstEpubPageView;
    }

    public FixedEpubWebView getmSecondEpubPageView() {
        return mSecondEpubPageView;
    }

    public void setPagePosition(int pagePosition) {
        this.pagePosition = pagePosition;
    }

    /**
     * The content comes as the page's HTML, "BASE_PATH", then the folder its links resolve from.
     */
    @Override
    public void onPageLoaded(PageLoadData pageLoadData) {
        FixedEpubWebView webView = pageLoadData.getWebView();
        // Drops a result whose web view is not one of this spread's two.
        if (webView != mFirstEpubPageView && webView != mSecondEpubPageView) {
            return;
        }
        String content = pageLoadData.getContent();
        int split = content.lastIndexOf("BASE_PATH");
        String html = split >= 0 ? content.substring(0, split) : content;
        String base = split >= 0 ? content.substring(split + "BASE_PATH".length()) : "";
        // The page's own viewport is fitted into its half (or whole) of the spread.
        if (pageLoadData.getWebWidth() > 0 && pageLoadData.getWebHeight() > 0 && pageLoadData.getPageWidth() > 0) {
            // Example: a 600×900 space and a 1200×1600 viewport give min(0.5, 0.5625) = 0.5, so
            // the scale is 50. Math.max keeps the scale at 1 or more, because WebView reads a
            // scale of 0 as its default.
            float fit = Math.min(pageLoadData.getPageWidth() / pageLoadData.getWebWidth(), pageLoadData.getPageHeight() / pageLoadData.getWebHeight());
            webView.setInitialScale(Math.max(1, Math.round(fit * 100)));
        }
        webView.loadDataWithBaseURL("file://" + base, html, "text/html", "UTF-8", null);
        // The parent is the FrameLayout built in the constructor; its highlight layer is found by
        // type among the children.
        FrameLayout frame = (FrameLayout) webView.getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof HighlightDragLayout) {
                HighlightDragLayout dragLayout = (HighlightDragLayout) frame.getChildAt(i);
                // The highlights are looked up by pagePosition as text, so both pages of a spread
                // use the same key.
                dragLayout.loadHighlights(String.valueOf(pagePosition), false, dragLayout);
            }
        }
        if (listener != null) {
            // Reports the spread item that matches the web view: firstItem for the first view,
            // secondItem for the second.
            listener.onPageLoaded(webView == mFirstEpubPageView ? firstItem() : secondItem());
        }
    }

    /**
     * Returns the first non-null entry, the same page the constructor gave to mFirstEpubPageView.
     * Example: for {null, b}, b's view is the first view and this returns b.
     */
    private PageItem firstItem() {
        for (PageItem item : spread) {
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reads index 1 as it is, whether null or not; with a one-entry spread it returns null.
     */
    private PageItem secondItem() {
        return spread.length > 1 ? spread[1] : null;
    }

    /**
     * Stops the loads still running for the given spread.
     */
    public void release(EpubPageView pageView) {
        // Acts on the loaders of the spread passed in, not on this one's, then clears that list,
        // so calling it again for the same spread cancels nothing.
        for (PageContentLoader loader : pageView.loaders) {
            loader.cancel(true);
        }
        pageView.loaders.clear();
    }
}
