package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;

/**
 * The download ring of the phone layouts: the same button as the tablet's, under the name those
 * layouts give it.
 */
public class MobileCircularProgressButton extends CircularProgressButton {

    public MobileCircularProgressButton(Context context) {
        super(context);
    }

    public MobileCircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
