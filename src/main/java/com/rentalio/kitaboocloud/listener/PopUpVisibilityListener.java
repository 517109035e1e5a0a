package com.rentalio.kitaboocloud.listener;

/** A screen that holds popups, asked to close the one it shows. */
public interface PopUpVisibilityListener {
    void closePopUp();
}
