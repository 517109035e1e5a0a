/*
 * Shows an HTML page, given by the "path" extra, in an overlay window over other apps. Each start
 * command builds a new WebView and places its top-left corner at the "Xval"/"Yval" offsets. The
 * static field running lets minFloatingHTMLPopUP reach the live instance and hide its view.
 * Destroying the service takes the view out of the window and marks that no popup is visible.
 */
package com.rentalio.bookreader.views.floatinghtmlview;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentalio.commons.notifier.GlobalDataManager;

/**
 * Shows a link's HTML page ("path") in a window floating over other apps, placed at the link's
 * position ("Xval", "Yval"). The reader minimises it when it goes to the background.
 */
public class FloatingHTMLViewService extends Service {

    /**
     * This field is set at the end of every start and cleared in onDestroy, so it is non-null only
     * while a service instance holds a window.
     */
    private static FloatingHTMLViewService running;
    private WindowManager windowManager;
    private WebView webView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // A second start replaces the page: the old view leaves the window before a new one is
        // added, so only one floating view shows at a time.
        if (webView != null) {
            windowManager.removeView(webView);
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient());

        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission, and addView fails
        // without it. FLAG_NOT_FOCUSABLE leaves key input to the window below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // The extras are floats that are truncated to whole pixels. With TOP|START gravity they
        // measure from the screen's top-left corner, so 120.7 gives x = 120.
        params.x = (int) extras.getFloat("Xval");
        params.y = (int) extras.getFloat("Yval");
        windowManager.addView(webView, params);
        webView.loadUrl(extras.getString("path"));
        running = this;
        // With START_NOT_STICKY the system does not restart a killed service, so onStartCommand
        // never runs again with a null intent.
        return START_NOT_STICKY;
    }

    /** Hides the floating page of the running service; it comes back on the next start. */
    public static void minFloatingHTMLPopUP() {
        if (running != null && running.webView != null) {
            running.webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The view is removed from the window before it is destroyed, since the window manager
        // still holds it.
        if (webView != null) {
            windowManager.removeView(webView);
            webView.destroy();
        }
        running = null;
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        super.onDestroy();
    }
}
