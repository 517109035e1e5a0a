package com.rentalio.kitaboocloud.common;

/**
 * Told when the user closes the help screens.
 */
public interface OnHelpListener {

    void onOKClick();
}
