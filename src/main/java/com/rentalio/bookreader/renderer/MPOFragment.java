/*
 * Hosts the MPO player page in a WebView that the fragment builds itself rather than inflating a
 * layout. The page calls the reader through a PlayerBridge object. Each bridge method passes its
 * call straight on to the hosting activity. The host can use closeWebview to blank the page while
 * the view stays alive.
 */
package com.rentalio.bookreader.renderer;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;

/**
 * The MPO player bar: the player page ("mpo_url") in a WebView. The page's buttons reach the
 * reader (an MPOLayoutSizeChangeCallback) through the "MPOPlayer" script interface.
 */
public class MPOFragment extends Fragment {

	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// The bridge is added only when the activity implements the callback; otherwise the page
		// loads but its buttons reach nothing.
		if (getActivity() instanceof MPOLayoutSizeChangeCallback) {
			webView.addJavascriptInterface(new PlayerBridge((MPOLayoutSizeChangeCallback) getActivity()), "MPOPlayer");
		}
		// The fragment must be created with arguments holding "mpo_url"; without an arguments
		// bundle this line throws.
		webView.loadUrl(getArguments().getString("mpo_url"));
		return webView;
	}

	/** Stops the player page. */
	public void closeWebview() {
		if (webView != null) {
			webView.stopLoading();
			// Loading a blank page unloads the player page, so its media stops while the WebView
			// stays in place.
			webView.loadUrl("about:blank");
		}
	}

	@Override
	public void onDestroyView() {
		if (webView != null) {
			// The field is nulled after destroy, so a later closeWebview call does nothing.
			webView.destroy();
			webView = null;
		}
		super.onDestroyView();
	}

	private static class PlayerBridge {
		private final MPOLayoutSizeChangeCallback callback;

		PlayerBridge(MPOLayoutSizeChangeCallback callback) {
			this.callback = callback;
		}

		/**
		 * WebView calls these methods on its own background thread, not the main thread, so the
		 * callback runs there too.
		 */
		@JavascriptInterface
		public void increase() {
			callback.onLayoutSizeIncrease();
		}

		@JavascriptInterface
		public void decrease() {
			callback.onLayoutSizeDecrease();
		}

		@JavascriptInterface
		public void close() {
			callback.onMPOClose();
		}

		@JavascriptInterface
		public void prevNext(String prevNext) {
			callback.onPrevNextCall(prevNext);
		}

		@JavascriptInterface
		public void jumpToPage(String roughCFI) {
			callback.onJumpToPage(roughCFI);
		}
	}
}
