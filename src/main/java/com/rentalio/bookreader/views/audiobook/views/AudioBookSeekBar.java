/*
 * A seek bar that draws a tick drawable, taken from a styled attribute, along its track for each
 * bookmark set through setTickMarkCount. Each bookmark's page id is read as a position on a scale
 * where 100000 units span the usable track width. onDraw draws the normal bar first and then the
 * ticks on top.
 */
package com.rentalio.bookreader.views.audiobook.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AudioBookSeekBar extends AppCompatSeekBar {
    private int mTickMarkCount;
    private Drawable mTickMark;
    /**
     * Bookmarks whose page ids are positions; null until setTickMarkCount is called.
     */
    private List<BookMarkVO> mContentList;

    public AudioBookSeekBar(Context context) {
        // This calls super directly, so applyAttributes never runs and mTickMark stays null, which
        // means no ticks are drawn.
        super(context, null);
    }

    public AudioBookSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public AudioBookSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs, defStyleAttr);
    }

    private void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomMediaSeekBar, defStyleAttr, 0);

        try {

            // Yields null when the attribute is absent, which turns tick drawing off.
            mTickMark = a.getDrawable(R.styleable.CustomMediaSeekBar_mediatickMarkFixed);


        } finally {
            a.recycle();
        }
    }

    void drawBookMarkTicks(Canvas canvas) {
        if (mTickMark != null) {
            // mContentList is null until setTickMarkCount is called, so no marks are drawn before
            // that.
            int count = mContentList != null ? mContentList.size() : 0;
            Log.e("time tick", "" + TimeUnit.MILLISECONDS.toSeconds(getMax()));

            // A single bookmark is enough to draw ticks.
            if (count >= 1) {
                int w = mTickMark.getIntrinsicWidth();
                int h = mTickMark.getIntrinsicHeight();

                // Holds half the thumb's intrinsic width.
                int thumbWidth = getThumb().getIntrinsicWidth() / 2;

                // An intrinsic size of -1 (no size) falls back to a half-extent of 1. A width of
                // 20 gives bounds from -10 to 10.
                int halfW = w >= 0 ? w / 2 : 1;
                int halfH = h >= 0 ? h / 2 : 1;
                mTickMark.setBounds(-halfW, -halfH, halfW, halfH);

                // Pixels per unit. For width 1080, padding 32 on each side, thumb offset 16 and
                // half-thumb 24: 1080 - 64 + 32 - 48 = 1000 px, or 0.01 px per unit, so id 25000
                // lies 250 px in.
                final float spacing = ((float) getWidth() - getPaddingLeft() - getPaddingRight() + getThumbOffset() * 2 - thumbWidth * 2) / 100000;
                final int saveCount = canvas.save();
                canvas.translate(getPaddingLeft() - getThumbOffset() + thumbWidth, getHeight() / 2);
                // There are count + 1 passes, and each draws before it moves. Ticks land at the
                // track start and then at each bookmark, and the last pass has dx 0.
                for (int i = 0; i <= count; i++) {

                    float dx = 0;
                    if (mContentList != null && mContentList.size() > i) {

                        // The id is turned into text and then parsed as a float; dx is its gap
                        // from the previous id, so the translations add up to absolute positions.
                        float beforec = i == 0 ? 0 : Float.parseFloat(String.valueOf(mContentList.get(i - 1).getBookmarkPageID()));
                        float currentc = Float.parseFloat(String.valueOf(mContentList.get(i).getBookmarkPageID()));
                        dx = (spacing * (currentc - beforec));
                    }

                    // The loop index is compared with the progress value; at progress 0 the
                    // track-start tick is skipped.
                    if (i != getProgress()) {
                        mTickMark.draw(canvas);
                    }
                    canvas.translate(dx, 0);

                }
                // This restores the canvas matrix saved before the translations.
                canvas.restoreToCount(saveCount);
            }
        }

    }

    @Override
    public int getThumbOffset() {
        return super.getThumbOffset();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after super, so the ticks appear over the track and thumb.
        drawBookMarkTicks(canvas);
    }

    /**
     * This only stores the reference and does not invalidate, so the ticks change on the next draw
     * pass; a null list throws in the log line.
     */
    public synchronized void setTickMarkCount(List<BookMarkVO> contentList) {

        mContentList = contentList;
        Log.e("size", "" + mContentList.size());
    }


}
