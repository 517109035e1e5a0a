package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pen tool's colour button: an icon over a bar that shows the pen's colour, as thick as the
 * pen's size.
 */
public class CustomCompoundView extends LinearLayout {

    private final TextView mColorPopupText;
    private final View mColorIndicator;
    private int mLeftMargin;

    public CustomCompoundView(Context context) {
        this(context, null);
    }

    public CustomCompoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mColorPopupText = new TextView(context);
        addView(mColorPopupText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mColorIndicator = new View(context);
        addView(mColorIndicator, new LayoutParams(dp(24), dp(2)));
    }

    public TextView getColorPopupText() {
        return mColorPopupText;
    }

    /**
     * The colour bar, resized to the pen size (in dp, at least 1) so it previews the stroke.
     */
    public View getColorIndicator(int penSize) {
        ViewGroup.LayoutParams params = mColorIndicator.getLayoutParams();
        params.height = dp(Math.max(1, penSize));
        mColorIndicator.setLayoutParams(params);
        return mColorIndicator;
    }

    /** The whole button, whose background marks it as selected. */
    public View getParnet() {
        return this;
    }

    /** Left margin of the button in its action bar, applied now or when it is attached. */
    public void setLeftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
        applyLeftMargin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyLeftMargin();
    }

    private void applyLeftMargin() {
        if (getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            if (params.leftMargin != mLeftMargin) {
                params.leftMargin = mLeftMargin;
                setLayoutParams(params);
            }
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
