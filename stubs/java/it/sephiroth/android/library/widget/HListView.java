// Stand-in for it.sephiroth.android.library.widget.HListView (the HListView library, which no
// registry serves): a horizontal list built on HorizontalScrollView. It lays out one view per
// adapter item in a row (no recycling), rebuilds the row when the adapter's data changes, and
// reports scrolling and item taps like the library's list.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Unlike the library's list, item taps come from an OnClickListener that populate sets on every
 * item view, and scroll states come only from touch events.
 */
public class HListView extends AbsHListView {

    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    private OnScrollListener mOnScrollListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mObserver);
        populate();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
        reportScroll();
    }

    @Override
    public void smoothScrollToPosition(int position) {
        View child = mRow.getChildAt(position);
        if (child != null)
            smoothScrollTo(child.getLeft(), 0);
    }

    @Override
    public void setSelection(int position) {
        View child = mRow.getChildAt(position);
        scrollTo(child != null ? child.getLeft() : 0, 0);
    }

    /** Public, as in the library, so the shelf can keep the scroll position across rebuilds. */
    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /** The last item (partly) on screen, or -1 when none is. */
    public int getLastVisiblePosition() {
        int left = getScrollX();
        int right = left + getWidth();
        int last = -1;
        for (int i = 0; i < mRow.getChildCount(); i++) {
            View child = mRow.getChildAt(i);
            if (child.getRight() > left && child.getLeft() < right)
                last = i;
        }
        return last;
    }

    private void populate() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < mRow.getChildCount() ? mRow.getChildAt(i) : null;
            View view = mAdapter.getView(i, old, mRow);
            if (view != old) {
                if (old != null)
                    mRow.removeViewAt(i);
                mRow.addView(view, i);
            }
            final int position = i;
            // The library detects taps on items itself. This stub sets each item view's
            // OnClickListener, which replaces any listener the adapter put on that view.
            view.setOnClickListener(v -> performItemClick(v, position, mAdapter.getItemId(position)));
        }
        while (mRow.getChildCount() > count)
            mRow.removeViewAt(mRow.getChildCount() - 1);
        reportScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE)
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        return super.onTouchEvent(ev);
    }

    /** As the library's list, the listener hears of the items on screen after each layout. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        reportScroll();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        reportScroll();
    }

    private void setScrollState(int state) {
        if (state != mScrollState) {
            mScrollState = state;
            if (mOnScrollListener != null)
                mOnScrollListener.onScrollStateChanged(this, state);
        }
    }

    /** Tells the listener which items are (partly) on screen: the first one and how many. */
    private void reportScroll() {
        if (mOnScrollListener == null)
            return;
        int left = getScrollX();
        int right = left + getWidth();
        int first = -1;
        int visible = 0;
        for (int i = 0; i < mRow.getChildCount(); i++) {
            View child = mRow.getChildAt(i);
            if (child.getRight() > left && child.getLeft() < right) {
                if (first < 0)
                    first = i;
                visible++;
            }
        }
        mOnScrollListener.onScroll(this, Math.max(first, 0), visible, mRow.getChildCount());
    }
}
