package com.rentalio.epubreader;

import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Makes the JsBridge for a WebView: evaluateJavascript, and a javascript: URL where the platform
 * has no evaluateJavascript (no result comes back there).
 */
public final class JsBridgeFactory {

    private JsBridgeFactory() {
    }

    public static JsBridge create(final WebView webView) {
        return new JsBridge() {
            @Override
            public void execute(String script) {
                execute(script, null);
            }

            @Override
            public void execute(String script, ValueCallback<String> resultCallback) {
                if (webView == null) {
                    return;
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(script, resultCallback);
                } else {
                    webView.loadUrl("javascript:" + script);
                }
            }
        };
    }
}
