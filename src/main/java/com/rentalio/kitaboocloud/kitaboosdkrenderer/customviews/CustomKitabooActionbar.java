package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentalio.customui.actionbar.KitabooActionbarBuilder;

/**
 * The reader's top and bottom action bars (named in the reader layouts): items are added to the
 * left, centre or right group, a tap on one goes to the registered menu-click callbacks, and
 * build() lays out the groups that hold items.
 */
public class CustomKitabooActionbar extends LinearLayout {

    private final KitabooActionbarBuilder mBuilder;

    public CustomKitabooActionbar(Context context) {
        this(context, null);
    }

    public CustomKitabooActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBuilder = new KitabooActionbarBuilder(this);
    }

    /**
     * @param position Gravity.LEFT, Gravity.CENTER_HORIZONTAL or Gravity.RIGHT
     */
    public void addActionItem(View item, int position) {
        mBuilder.addActionItem(item, position);
    }

    public void addEventCallback(KitabooActionbarBuilder.KitabooActionBarMenuClick callback) {
        mBuilder.addEventCallback(callback);
    }

    public Typeface defaultActionbarTypeface(Context context) {
        return mBuilder.defaultActionbarTypeface(context);
    }

    /** The item added with this id, or null. */
    public View getItem(int id) {
        return findViewById(id);
    }

    /** Empties every group, so the bar can be filled anew. */
    public void removeAllActionBarItem() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewGroup) {
                ((ViewGroup) getChildAt(i)).removeAllViews();
            }
        }
    }

    /** Shows the groups that hold items and hides the empty ones. */
    public void build() {
        for (int i = 0; i < getChildCount(); i++) {
            View group = getChildAt(i);
            boolean empty = group instanceof ViewGroup && ((ViewGroup) group).getChildCount() == 0;
            group.setVisibility(empty ? GONE : VISIBLE);
        }
        requestLayout();
    }
}
