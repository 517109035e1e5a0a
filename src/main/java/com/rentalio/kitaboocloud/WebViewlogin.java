package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

/**
 * Web sign-in (R.bool.webview_login): shows the sign-in page given as "path". When the page
 * sends the browser to an address carrying a usertoken, the screen closes and the app is started
 * with that address as a deep link: the splash screen validates the token and opens the bookshelf.
 */
public class WebViewlogin extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras.getBoolean("isOriantationLocked")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri.isHierarchical() && uri.getQueryParameter("usertoken") != null) {
                    onTokenReceived(uri);
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        webView.loadUrl(extras.getString("path"));
    }

    private void onTokenReceived(Uri uri) {
        GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(true);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setComponent(getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent());
        startActivity(intent);
        finish();
    }
}
