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
}
