package com.rentalio.customui.textAnnotation;

import android.view.Gravity;

/**
 * Alignment of the text in a text annotation, with the gravity it gives the edit text.
 */
public enum TextAlignment {
    LEFT_ALIGN(Gravity.START),
    CENTRE_ALIGN(Gravity.CENTER_HORIZONTAL),
    RIGHT_ALIGN(Gravity.END);

    private final int gravity;

    TextAlignment(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }
}
