/*
 * Every constructor calls init. init loads the platform close icon at the size of the text and
 * adds a text watcher that shows the icon only while the field holds text. onTouchEvent treats a
 * finger lifted over that icon as a tap on clear. Clearing sets empty text, which fires the
 * watcher, which hides the icon again.
 */
package com.rentalio.customui.iconify;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * Search field of the reader: while it holds text it shows a clear cross at its end; tapping the
 * cross empties the field.
 */
public class ClearableEditText extends AppCompatEditText {

    private Drawable mClearDrawable;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // May be null. showClear then puts null at the end, and onTouchEvent never sees an icon to
        // tap.
        mClearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        if (mClearDrawable != null)
            mClearDrawable.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. For example, typing the first letter shows the cross, and
                // deleting the last letter removes it.
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Text from XML is set by the super constructor before the watcher exists, so this call
        // gives that text its icon.
        showClear(getText() != null && getText().length() > 0);
    }

    private void showClear(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables, and replaces only the right one (index 2).
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        // Only the release counts, so press and move events still reach the normal handling, such
        // as cursor placement.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            // Returns before super, so this tap neither moves the cursor nor opens the keyboard.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
