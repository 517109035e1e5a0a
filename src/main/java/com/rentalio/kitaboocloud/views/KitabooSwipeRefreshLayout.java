package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh of the shelf tab. The list sits deeper than the direct child, so the pull is
 * offered only when the first list found inside is scrolled to its top.
 */
public class KitabooSwipeRefreshLayout extends SwipeRefreshLayout {

    public KitabooSwipeRefreshLayout(Context context) {
        super(context);
    }

    public KitabooSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        AbsListView list = findList(this);
        if (list != null)
            return list.canScrollVertically(-1);
        return super.canChildScrollUp();
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView)
            return (AbsListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView found = findList(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
