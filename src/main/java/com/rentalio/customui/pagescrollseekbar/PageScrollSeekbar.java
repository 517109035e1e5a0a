package com.rentalio.customui.pagescrollseekbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The page scroll seek bar beside a vertically scrolled reflowable book.
 */
public class PageScrollSeekbar extends AppCompatSeekBar {

    public PageScrollSeekbar(Context context) {
        super(context);
    }

    public PageScrollSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Redraws the thumb at the current progress.
     */
    public void updateThumb() {
        invalidate();
    }
}
