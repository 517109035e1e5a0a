package com.rentalio.customui.views;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The edit text of a text annotation on a page.
 */
public class ScalableEditText extends AppCompatEditText {

    public ScalableEditText(Context context) {
        super(context);
    }
}
