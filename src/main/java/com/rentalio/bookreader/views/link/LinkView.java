package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view of a link markup on a page.
 */
public class LinkView extends FrameLayout {

    public LinkView(Context context) {
        super(context);
    }
}
