package com.rentalio.bookreader.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The layer over a fixed page that holds its link highlights, laid out at the page's scale.
 */
public class LinkHighlightLayer extends FrameLayout {
    private float scale = 1f;

    public LinkHighlightLayer(Context context) {
        super(context);
    }

    /**
     * Scale from the page's own size to its size on screen.
     */
    public void setScale(float scale) {
        this.scale = scale;
        setScaleX(1f);
        requestLayout();
    }
}
