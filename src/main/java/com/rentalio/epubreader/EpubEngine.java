package com.rentalio.epubreader;

import android.webkit.WebView;

/**
 * Runs the reader's page script on one WebView; each call is one JsCommands line.
 */
public class EpubEngine {
    private final JsBridge bridge;

    public EpubEngine(WebView webView) {
        this.bridge = JsBridgeFactory.create(webView);
    }

    public void run(String command, Object... args) {
        bridge.execute(JsCommands.build(command, args));
    }
}
