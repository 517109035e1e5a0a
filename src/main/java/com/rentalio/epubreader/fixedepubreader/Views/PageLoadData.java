package com.rentalio.epubreader.fixedepubreader.Views;

import android.content.Context;

/**
 * What PageContentLoader needs to build one fixed-layout page, and what it gives back: the page's
 * HTML ready for its web view and the size from its viewport.
 */
public class PageLoadData {

    /**
     * Told on the main thread when the page content is ready.
     */
    public interface PageLoadListener {
        void onPageLoaded(PageLoadData pageLoadData);
    }

    private Context context;
    private String filePath;
    private FixedEpubWebView webView;
    private float pageWidth;
    private float pageHeight;
    private PageLoadListener listener;
    private String content;
    private float webWidth;
    private float webHeight;

    public PageLoadData(Context context, String filePath, FixedEpubWebView webView, float pageWidth, float pageHeight, PageLoadListener listener) {
        this.context = context;
        this.filePath = filePath;
        this.webView = webView;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public String getFilePath() {
        return filePath;
    }

    public FixedEpubWebView getWebView() {
        return webView;
    }

    public float getPageWidth() {
        return pageWidth;
    }

    public float getPageHeight() {
        return pageHeight;
    }

    public PageLoadListener getListener() {
        return listener;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getWebWidth() {
        return webWidth;
    }

    public void setWebWidth(float webWidth) {
        this.webWidth = webWidth;
    }

    public float getWebHeight() {
        return webHeight;
    }

    public void setWebHeight(float webHeight) {
        this.webHeight = webHeight;
    }
}
