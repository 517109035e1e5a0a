package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentalio.commons.notifier.GlobalDataManager;

/**
 * Plays a link's HTML page (the "path" extra, usually a file of the book) full screen. Leaving it
 * frees the link popup flag.
 */
public class Webplayer extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras.getBoolean("isOriantationLocked")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        webView.loadUrl(extras.getString("path"));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        super.onDestroy();
    }
}
