package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

/**
 * Plays an HTML book: the unpacked book's index.html (extra "path", a file URL) in a web view
 * titled with "bookTitle"; the screen is unlocked for turning unless "isOriantationLocked".
 */
public class HtmlActivityPlayer extends BaseActivity {

	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		setTitle(extras.getString("bookTitle"));
		if (extras.getBoolean("isOriantationLocked", false))
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		if (savedInstanceState == null)
			mWebView.loadUrl(extras.getString("path"));
		else
			mWebView.restoreState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mWebView.saveState(outState);
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack())
			mWebView.goBack();
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shelf's tiles wait while a book is being launched, until its player closes.
		if (isFinishing()) {
			isReaderOpen = false;
			GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
		}
	}
}
