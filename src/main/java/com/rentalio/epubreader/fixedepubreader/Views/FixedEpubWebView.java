package com.rentalio.epubreader.fixedepubreader.Views;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of one fixed-layout page; it keeps the page's own size from its viewport meta.
 */
public class FixedEpubWebView extends WebView {

    private float webwidth;
    private float webheight;

    public FixedEpubWebView(Context context) {
        super(context);
    }

    public float getWebwidth() {
        return webwidth;
    }

    public void setWebwidth(float webwidth) {
        this.webwidth = webwidth;
    }

    public float getWebheight() {
        return webheight;
    }

    public void setWebheight(float webheight) {
        this.webheight = webheight;
    }
}
