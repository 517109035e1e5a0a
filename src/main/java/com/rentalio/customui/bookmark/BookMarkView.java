package com.rentalio.customui.bookmark;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The bookmark icon shown on a page.
 */
public class BookMarkView extends TextView {

    public BookMarkView(Context context) {
        super(context);
    }

    public BookMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
