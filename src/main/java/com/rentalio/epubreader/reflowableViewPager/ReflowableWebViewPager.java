package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds a chapter's ReflowableWebView and turns its columns: page n of a chapter laid out in
 * columns one view wide starts at n times the view width.
 */
public class ReflowableWebViewPager extends FrameLayout {
    private int pageIndex;
    private String fileName;

    public ReflowableWebViewPager(Context context) {
        super(context);
    }

    public ReflowableWebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPage(int pageIndex, String fileName) {
        loadPage(pageIndex, fileName);
    }

    public void loadPage(int pageIndex, String fileName) {
        this.pageIndex = pageIndex;
        this.fileName = fileName;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ReflowableWebView) {
                ReflowableWebView webView = (ReflowableWebView) getChildAt(i);
                webView.scrollTo(webView.pageToScrollX(pageIndex), 0);
            }
        }
    }
}
