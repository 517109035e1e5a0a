package com.rentalio.customui.pagescrollseekbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The page scroll bar handed to the reflowable renderer: the seek bar (first child) and the
 * position text under it (second child), as the renderer reads them.
 */
public class ParentPageScrollSeekbarView extends LinearLayout {

    private final PageScrollSeekbar mSeekbar;
    private final TextView mPositionText;

    public ParentPageScrollSeekbarView(Context context) {
        this(context, null);
    }

    public ParentPageScrollSeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mSeekbar = new PageScrollSeekbar(context);
        addView(mSeekbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPositionText = new TextView(context);
        addView(mPositionText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Colours the bar's progress and the position text with the colour resource colorRes.
     */
    public void setViewDetails(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        if (mSeekbar.getProgressDrawable() != null) {
            mSeekbar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        mPositionText.setTextColor(color);
    }
}
