package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentalio.commons.notifier.GlobalDataManager;

/**
 * Shows a web address (the "path" extra) full screen inside the app: a page, a video page or a
 * client link such as the privacy policy. Links the page opens stay in the same view.
 */
public class LinkWebViewPlayer extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras.getBoolean("isOriantationLocked")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        setContentView(mWebView);
        mWebView.loadUrl(extras.getString("path"));
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        // Frees the link popup flag the tap that opened this page set.
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        super.onDestroy();
    }
}
