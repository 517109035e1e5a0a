package com.rentalio.customui.iconify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * An icon of the reader's icon font drawn as a drawable: the icon text, centred, at the size and
 * colour set with sizeDp() and color(). The font is an asset path; a missing font falls back to
 * the default typeface.
 */
public class IconDrawable extends Drawable {

    private final Context mContext;
    private final String mIcon;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSize = -1;

    public IconDrawable(Context context, String icon, String fontPath) {
        mContext = context;
        mIcon = icon;
        Typeface typeface = Typeface.DEFAULT;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        } catch (RuntimeException e) {
            // no such font asset: the default typeface draws the text
        }
        mPaint.setTypeface(typeface);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.BLACK);
    }

    public IconDrawable sizeDp(int size) {
        mSize = Math.round(size * mContext.getResources().getDisplayMetrics().density);
        setBounds(0, 0, mSize, mSize);
        invalidateSelf();
        return this;
    }

    public IconDrawable color(int color) {
        mPaint.setColor(color);
        invalidateSelf();
        return this;
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        mPaint.setTextSize(bounds.height());
        Rect text = new Rect();
        mPaint.getTextBounds(mIcon, 0, mIcon.length(), text);
        float y = bounds.exactCenterY() - text.exactCenterY();
        canvas.drawText(mIcon, bounds.exactCenterX(), y, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
