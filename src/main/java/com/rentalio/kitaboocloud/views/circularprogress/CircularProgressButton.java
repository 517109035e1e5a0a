/*
 * One float progress drives both the label and the drawing. setProgress picks the complete text at
 * 100 or more, an empty label while running, or the remembered idle label otherwise. onDraw paints
 * the ring only while running. Internal label changes go through super.setText, which skips the
 * override, so they never replace the remembered idle label.
 */
package com.rentalio.kitaboocloud.views.circularprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The open/download button of a book: its label while idle, a ring filling with the download's
 * percentage (or turning, in indeterminate mode) while it runs, and the complete text at 100.
 * A negative progress (paused or failed) is idle again.
 */
public class CircularProgressButton extends AppCompatButton {

    private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mProgress;
    private boolean mIndeterminate;
    private float mSweepStart;
    private CharSequence mIdleText;
    private CharSequence mCompleteText;

    public CircularProgressButton(Context context) {
        this(context, null);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRing.setStyle(Paint.Style.STROKE);
        mRing.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        // The ring color is taken from the text color only here, so later text color changes leave
        // the ring unchanged.
        mRing.setColor(getCurrentTextColor());
    }

    public void setCompleteText(String text) {
        mCompleteText = text;
        if (mProgress >= 100)
            super.setText(text, BufferType.NORMAL);
    }

    public void setIndeterminateProgressMode(boolean indeterminate) {
        mIndeterminate = indeterminate;
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        if (progress >= 100 && mCompleteText != null) {
            super.setText(mCompleteText, BufferType.NORMAL);
        } else if (isRunning()) {
            super.setText("", BufferType.NORMAL);
        } else if (mIdleText != null) {
            super.setText(mIdleText, BufferType.NORMAL);
        }
        invalidate();
    }

    /** A label set while idle is the one the button returns to after a download. */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Labels set during a download or after completion are shown but not kept as the idle
        // text.
        if (mProgress <= 0)
            mIdleText = text;
        super.setText(text, type);
    }

    private boolean isRunning() {
        // Running means 0 < p < 100, or indeterminate mode with 0 ≤ p < 100, so the spinner
        // already shows at 0. At -1 the button is idle in either mode.
        return (mProgress > 0 && mProgress < 100) || (mIndeterminate && mProgress >= 0 && mProgress < 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isRunning())
            return;
        float inset = mRing.getStrokeWidth();
        // The ring is a square centered in the button and inset by the stroke width. For example,
        // 200×80 with an 8 px stroke gives side 64 at left 68, top 8.
        float side = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        mBounds.set(left, top, left + side, top + side);
        if (mIndeterminate) {
            canvas.drawArc(mBounds, mSweepStart, 90, false, mRing);
            // Each frame moves the 90° arc by 10°, and the next frame is requested 30 ms later. A
            // full turn therefore takes 36 frames, about 1.08 s. The loop ends once isRunning
            // turns false and onDraw returns early.
            mSweepStart = (mSweepStart + 10) % 360;
            postInvalidateDelayed(30);
        } else {
            // Starts at -90° (twelve o'clock) and sweeps clockwise; 25 percent draws a 90° arc.
            canvas.drawArc(mBounds, -90, 360 * mProgress / 100f, false, mRing);
        }
    }
}
