package com.rentalio.epubreader;

import android.webkit.ValueCallback;

/**
 * Sends script to a page. The page script runs only in a real WebView.
 */
public interface JsBridge {

    void execute(String script);

    void execute(String script, ValueCallback<String> resultCallback);
}
