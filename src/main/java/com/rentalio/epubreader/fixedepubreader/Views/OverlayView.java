package com.rentalio.epubreader.fixedepubreader.Views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A layer drawn over a fixed-layout page (highlights, notes, markups).
 */
public class OverlayView extends FrameLayout {

    public OverlayView(Context context) {
        super(context);
    }
}
