/*
 * Acts only on ACTION_UP. It tests the tap's x against the right drawable first and then the left
 * one, and tells the listener which side was hit. It then rewrites the event to ACTION_CANCEL, so
 * the normal EditText handling sees a cancel instead of a release.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The bookshelf search box: an edit text that reports taps on its left or right compound drawable
 * (the magnifier and the clear cross) to a DrawableClickListener.
 */
public class BookshelfEditSerach extends AppCompatEditText {

    private DrawableClickListener clickListener;

    public BookshelfEditSerach(Context context) {
        super(context);
    }

    public BookshelfEditSerach(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookshelfEditSerach(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
            Drawable[] drawables = getCompoundDrawables();
            int x = (int) event.getX();
            // getCompoundDrawables is ordered left, top, right, bottom, so index 2 is the right
            // drawable and index 0 the left.
            Drawable right = drawables[2];
            // The hit zone is the drawable's width just inside the right padding. For example,
            // width 300, paddingRight 10 and a 40 px drawable accept x from 250 on. The right side
            // wins if both zones overlap.
            if (right != null && x >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                event.setAction(MotionEvent.ACTION_CANCEL);
            } else {
                Drawable left = drawables[0];
                if (left != null && x <= getPaddingLeft() + left.getBounds().width()) {
                    clickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        // Every event still reaches the superclass, so focus and text handling keep working.
        return super.onTouchEvent(event);
    }
}
