// Stand-in for it.sephiroth.android.library.widget.AdapterView (the HListView library, which no
// registry serves): the base of its horizontal lists, with the item click listener the shelf uses.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener mOnItemClickListener;

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Reports a tap on the item view at the position; true when a listener took it. */
    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener == null)
            return false;
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
