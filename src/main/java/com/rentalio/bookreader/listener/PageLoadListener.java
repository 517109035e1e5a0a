package com.rentalio.bookreader.listener;

/**
 * Told when a fixed page starts and finishes rendering.
 */
public interface PageLoadListener {

    void onPageLoadStarted();

    void onPageLoadFinished();
}
