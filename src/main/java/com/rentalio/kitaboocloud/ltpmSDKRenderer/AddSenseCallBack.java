package com.rentalio.kitaboocloud.ltpmSDKRenderer;

/**
 * Implemented by the reader that shows the ad overlay: ShowAdSenseThread calls it once the reader
 * has been idle for the thread's period.
 */
public interface AddSenseCallBack {

    void showAddSenseScreen();
}
