package com.rentalio.epubreader.interfaces;

public interface AudioVideoStopCallback {
    /**
     * Asks the page to stop the audio or video it plays.
     */
    void edit();
}
