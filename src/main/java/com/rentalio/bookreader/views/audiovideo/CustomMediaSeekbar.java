/*
 * A seek bar that draws a tick drawable along its track at each Content seek time given through
 * setTickMarkCount. getMax() is taken as milliseconds and converted to seconds to scale the track
 * into pixels per second. onDraw draws the normal bar first and then the ticks.
 */
package com.rentalio.bookreader.views.audiovideo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.rentalio.epubreader.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CustomMediaSeekbar extends AppCompatSeekBar {
    private int mTickMarkCount;
    private Drawable mTickMark;
    private List<Content> mContentList;

    public CustomMediaSeekbar(Context context) {
        // This chains to the three-argument constructor, so the tick drawable is loaded even
        // without attributes.
        this(context, null);
    }

    public CustomMediaSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public CustomMediaSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs, defStyleAttr);
    }

    private void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomMediaSeekBar, defStyleAttr, 0);

        try {

            mTickMark = a.getDrawable(R.styleable.CustomMediaSeekBar_mediatickMarkFixed);


        } finally {
            a.recycle();
        }
    }

    void drawBookMarkTicks(Canvas canvas) {
        if (mTickMark != null) {
            // No marks are drawn until mContentList has been set.
            int count = mContentList == null ? 0 : mContentList.size();
            // getMax() is read as milliseconds: 600000 becomes 600 s.
            long totaltimeinsec = TimeUnit.MILLISECONDS.toSeconds(getMax());
            // At least two entries are needed before any tick is drawn.
            if (count > 1) {
                int w = mTickMark.getIntrinsicWidth();
                int h = mTickMark.getIntrinsicHeight();

                int thumbWidth = getThumb().getIntrinsicWidth()/2;

                int halfW = w >= 0 ? w / 2 : 1;
                int halfH = h >= 0 ? h / 2 : 1;
                mTickMark.setBounds(-halfW, -halfH, halfW, halfH);

                // Pixels per second. For a 1000 px track and 600 s, that is about 1.667 px/s, so
                // 120 s lies 200 px in. Below 1000 ms of max, the float division by 0 gives
                // Infinity or NaN and does not throw.
                final float spacing = ((float) getWidth()-getPaddingLeft()-getPaddingRight()+getThumbOffset()*2-thumbWidth*2) / totaltimeinsec;
                final int saveCount = canvas.save();
                canvas.translate(getPaddingLeft()-getThumbOffset()+thumbWidth, getHeight() / 2);
                // count + 1 passes place ticks at the track start and then at each seek time.
                for (int i = 0; i <= count; i++) {

                    float dx = 0;
                    if (mContentList != null && mContentList.size() > i){

                        // Seek times are strings parsed as seconds; dx is the gap from the
                        // previous entry.
                        float beforec = i == 0 ? 0 : Float.parseFloat(mContentList.get(i-1).getSeekTime());
                        float currentc = Float.parseFloat(mContentList.get(i).getSeekTime());
                        dx = spacing * (currentc - beforec);
                    }

                    // The index is compared with the raw progress value, and the tick is skipped
                    // when they are equal.
                    if (i != getProgress()){
                        mTickMark.draw(canvas);
                    }
                    canvas.translate(dx, 0);

                }
                canvas.restoreToCount(saveCount);
            }
        }

    }

    @Override
    public int getThumbOffset(){
        return super.getThumbOffset();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBookMarkTicks(canvas);
    }

    /**
     * This stores the reference without invalidating; null clears the ticks on the next draw.
     */
    public synchronized void setTickMarkCount(List<Content> contentList){

        mContentList = contentList;
    }


}
