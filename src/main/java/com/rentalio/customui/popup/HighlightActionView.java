package com.rentalio.customui.popup;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row of actions shown over selected text (highlight colours, note, delete).
 */
public class HighlightActionView extends LinearLayout {

    public HighlightActionView(Context context, int orientation) {
        super(context);
        setOrientation(orientation);
    }
}
