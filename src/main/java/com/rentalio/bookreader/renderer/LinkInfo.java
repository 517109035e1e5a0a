package com.rentalio.bookreader.renderer;

import android.graphics.RectF;

/**
 * A link area of a fixed page, in the page's own coordinates.
 */
public class LinkInfo {
    public final RectF rect;

    public LinkInfo(RectF rect) {
        this.rect = rect;
    }
}
