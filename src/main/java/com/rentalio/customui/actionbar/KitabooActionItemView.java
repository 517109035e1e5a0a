package com.rentalio.customui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.rentalio.kitaboocloud.R;

/**
 * An item of the reader's action bars: an icon-font character (the unique name) with the meaning
 * of the icon as its content description, and the left margin it takes in the bar.
 */
public class KitabooActionItemView extends AppCompatTextView {

    private String mUniqueName;
    private int mLeftMargin;

    public KitabooActionItemView(Context context) {
        this(context, null);
    }

    /** An item is at least a touch target high; the reader's help overlay takes its size from this minimum. */
    public KitabooActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.actionbar_item_min_height));
    }

    public void setId(int id, View view) {
        view.setId(id);
    }

    public void setUniqueName(String uniqueName) {
        mUniqueName = uniqueName;
        setText(uniqueName);
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    /** What the icon means, read out by accessibility services. */
    public void setCharatorManningChar(String meaning) {
        setContentDescription(meaning);
    }

    public void setLeftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
    }

    public int getLeftMargin() {
        return mLeftMargin;
    }
}
