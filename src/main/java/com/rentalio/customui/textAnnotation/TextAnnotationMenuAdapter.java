/*
 * Each row shows the menu id found at that position in mMenuOrder, with the text mapped to that
 * id. mSelected holds the adapter position of the last tapped row, and every bind paints that row
 * selected and light grey and all other rows transparent. A tap stores the position, rebinds all
 * rows, then reports the id. setCurrentItemPosition only resets the field and does not notify, so
 * rows keep their look until they are next bound.
 */
package com.rentalio.customui.textAnnotation;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The text annotation bar: one icon per menu id, in the given order, each showing its icon text.
 * A tap marks the item and reports its id; setCurrentItemPosition() clears the mark.
 */
public class TextAnnotationMenuAdapter extends RecyclerView.Adapter<TextAnnotationMenuAdapter.ItemHolder> {

    private final HashMap<Integer, String> mMenuText;
    private final ArrayList<Integer> mMenuOrder;
    private final Typeface mTypeface;
    private TextAnnotationRecyclerItemClick mListener;
    /**
     * NO_POSITION is -1 and matches no row, so no item starts marked.
     */
    private int mSelected = RecyclerView.NO_POSITION;

    public TextAnnotationMenuAdapter(HashMap<Integer, String> menuText, ArrayList<Integer> menuOrder,
                                     ThemeUserSettingVo themeUserSettingVo, Typeface typeface) {
        mMenuText = menuText;
        mMenuOrder = menuOrder;
        mTypeface = typeface;
    }

    public void setListener(TextAnnotationRecyclerItemClick listener) {
        mListener = listener;
    }

    /** No item is marked any more (the popup it opened has closed). */
    public void setCurrentItemPosition() {
        mSelected = RecyclerView.NO_POSITION;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(22);
        if (mTypeface != null) {
            view.setTypeface(mTypeface);
        }
        // Converts 12 dp to pixels; at density 2.0 each side gets 24 px.
        int pad = Math.round(12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final int id = mMenuOrder.get(position);
        holder.text.setId(id);
        // A menu id with no entry in mMenuText yields null, which shows as empty text.
        holder.text.setText(mMenuText.get(id));
        holder.text.setSelected(position == mSelected);
        holder.text.setBackgroundColor(position == mSelected ? Color.LTGRAY : Color.TRANSPARENT);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time rather than the bound position, so the mark stays
                // right after rows shift. It is NO_POSITION if the holder is no longer bound.
                mSelected = holder.getAdapterPosition();
                // Rebinds every row, which clears the old row's grey background and paints the new
                // one.
                notifyDataSetChanged();
                if (mListener != null) {
                    // id is the value captured when this row was last bound.
                    mListener.onAnnotationRecyclerItemClick(id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMenuOrder.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ItemHolder(TextView view) {
            super(view);
            text = view;
        }
    }
}
