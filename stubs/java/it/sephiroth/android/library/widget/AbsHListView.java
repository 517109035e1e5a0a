// Stand-in for it.sephiroth.android.library.widget.AbsHListView (the HListView library, which no
// registry serves): the scroll listener of the horizontal list and the scroll states it reports.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setOnScrollListener(OnScrollListener listener);

    public abstract void smoothScrollToPosition(int position);

    public abstract void setSelection(int position);
}
