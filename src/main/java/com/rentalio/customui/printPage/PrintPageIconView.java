package com.rentalio.customui.printPage;

import android.content.Context;
import android.graphics.Point;
import android.widget.TextView;

/**
 * The print icon shown on a fixed page; it keeps the page's size and place to print it.
 */
public class PrintPageIconView extends TextView {
    private Point pageSize;
    private int pageWidth;
    private int pageLeft;

    public PrintPageIconView(Context context) {
        super(context);
    }

    public void setSize(Point pageSize) {
        this.pageSize = pageSize;
    }

    public void setWidthLeft(int pageWidth, int pageLeft) {
        this.pageWidth = pageWidth;
        this.pageLeft = pageLeft;
    }
}
