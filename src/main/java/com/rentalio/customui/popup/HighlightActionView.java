/*
 * Builds one ImageView per added action into this row and keeps each item and its view at the same
 * index in two lists. showEnabled copies each item's enabled flag onto its view. show wraps the
 * row in a PopupWindow the first time and reuses that window afterwards, storing the highlight for
 * the tap callback. Enabling, disabling and background marks find an action by id through a linear
 * search.
 */
package com.rentalio.customui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/**
 * The row of actions shown over selected text (highlight colours, note, delete). A tap on an
 * enabled action reports its position and id with the highlight the popup was shown for.
 */
public class HighlightActionView extends LinearLayout {

    public interface OnActionItemClickListener {
        void onItemClick(HighlightActionView quickAction, int pos, int actionId, HighlightVO highlight, View view);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Parallel lists: index i in one matches index i in the other. This holds because only
     * addHighlightActionItem appends, and it appends to both.
     */
    private final ArrayList<HighlightActionItem> mItems = new ArrayList<>();
    private final ArrayList<ImageView> mItemViews = new ArrayList<>();
    private OnActionItemClickListener mItemClickListener;
    private OnDismissListener mDismissListener;
    /**
     * Created on the first show and reused, so its dismiss listener is registered once.
     */
    private PopupWindow mPopup;
    private HighlightVO mHighlight;
    private Drawable mStartStick;
    private Drawable mEndStick;

    public HighlightActionView(Context context, int orientation) {
        super(context);
        setOrientation(orientation);
    }

    public void addHighlightActionItem(HighlightActionItem item) {
        // Taken before the add, so it is the new item's index: the third item added gets 2.
        final int pos = mItems.size();
        mItems.add(item);
        final ImageView view = new ImageView(getContext());
        view.setImageDrawable(item.getIcon());
        // 8 dp converted to pixels, for example 16 px at density 2.0.
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so enabling or disabling after the item was added is honoured.
                // A tap on a disabled item, or with no listener set, does nothing.
                HighlightActionItem clicked = mItems.get(pos);
                if (clicked.isEnabled() && mItemClickListener != null) {
                    mItemClickListener.onItemClick(HighlightActionView.this, pos, clicked.getActionId(), mHighlight, v);
                }
            }
        });
        mItemViews.add(view);
        // Applies the item's starting state before the view is added to the row.
        showEnabled(pos);
        addView(view);
    }

    public void addOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void addOnHighlightPopupDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    public void enableHighlightItem(int actionId) {
        setItemEnabled(actionId, true);
    }

    public void disableHighlightItem(int actionId) {
        setItemEnabled(actionId, false);
    }

    /** Marks the action with the given drawable as its background; null clears the mark. */
    public void setSelectedBackground(int actionId, Drawable background) {
        // An unknown id changes nothing; with duplicate ids, only the first matching action is
        // marked.
        int pos = indexOf(actionId);
        if (pos >= 0) {
            mItemViews.get(pos).setBackground(background);
        }
    }

    /** The highlight the popup is shown for. */
    public HighlightVO getHighlightObj() {
        return mHighlight;
    }

    public void setHighlightObj(HighlightVO highlight) {
        mHighlight = highlight;
    }

    public void setStartStcik(Drawable drawable) {
        mStartStick = drawable;
    }

    public void setEndStick(Drawable drawable) {
        mEndStick = drawable;
    }

    /** Shows the row in a popup at (x, y) of the parent for the given highlight. */
    public void show(View parent, int x, int y, HighlightVO highlight) {
        // Replaced on every call, even when the popup is reused.
        mHighlight = highlight;
        if (mPopup == null) {
            // A view can belong to only one parent, so it is detached from any earlier one before
            // it becomes the popup's content.
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            // Not focusable. With the transparent background and outside touches allowed, a tap
            // outside closes the popup and runs the dismiss listener below.
            mPopup = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopup.setOutsideTouchable(true);
            mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mDismissListener != null) {
                        mDismissListener.onDismiss();
                    }
                }
            });
        }
        mPopup.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        // Does nothing before the first show or when the popup is already closed.
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    private void setItemEnabled(int actionId, boolean enabled) {
        int pos = indexOf(actionId);
        if (pos >= 0) {
            mItems.get(pos).setEnabled(enabled);
            showEnabled(pos);
        }
    }

    private void showEnabled(int pos) {
        boolean enabled = mItems.get(pos).isEnabled();
        mItemViews.get(pos).setEnabled(enabled);
        // Disabled actions are drawn at 40% opacity and stop taking clicks.
        mItemViews.get(pos).setAlpha(enabled ? 1f : 0.4f);
    }

    private int indexOf(int actionId) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getActionId() == actionId) {
                return i;
            }
        }
        return -1;
    }
}
