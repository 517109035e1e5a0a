package com.rentalio.customui.textAnnotation;

import android.content.Context;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The delete button shown beside an active text annotation.
 */
public class CustomFloatingActionButton extends FloatingActionButton {

    public CustomFloatingActionButton(Context context) {
        super(context);
    }

    /** Size and place in the page's units, as the page lays out its frames. */
    public void setCustomWidth(int width) {
        setMinimumWidth(width);
    }

    public void setCustomHeight(int height) {
        setMinimumHeight(height);
    }

    public void setX1(float x) {
        setX(x);
    }

    public void setY1(float y) {
        setY(y);
    }
}
