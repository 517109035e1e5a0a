/*
 * Base for the panel tabs that list rows of text. Three parallel lists share one index per row:
 * the text, the item, and a bold flag. A null item marks a header, which is shown gray and bold
 * and cannot be tapped. Subclasses add rows through addHeader and addRow, call refresh to redraw,
 * and receive taps in onRowClick.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A panel tab listing rows of text (headers unclickable, marked rows in bold); a tap on an item
 * row goes to onRowClick with the row's item.
 */
abstract class ListPanel<T> extends LinearLayout {

    /**
     * The adapter shows this list itself, so a change appears only after refresh(). It must stay
     * the same length as mItems and mBold, which only addHeader and addRow keep true.
     */
    protected final ArrayList<String> mTexts = new ArrayList<>();
    protected final ArrayList<T> mItems = new ArrayList<>();
    private final ArrayList<Boolean> mBold = new ArrayList<>();
    protected final ListView mListView;

    ListPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mListView = new ListView(context);
        mListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, mTexts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // A row whose item is null is drawn as a header, whether it came from addHeader or
                // from addRow with a null item.
                boolean header = mItems.get(position) == null;
                row.setTypeface(null, header || mBold.get(position) ? Typeface.BOLD : Typeface.NORMAL);
                row.setTextColor(header ? Color.GRAY : Color.BLACK);
                return row;
            }

            @Override
            public boolean isEnabled(int position) {
                return mItems.get(position) != null;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checked again here so a null item is never passed to onRowClick.
                if (mItems.get(position) != null) {
                    onRowClick(mItems.get(position));
                }
            }
        });
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void addHeader(String text) {
        // A null text is stored as "", so the adapter never shows null.
        mTexts.add(text == null ? "" : text);
        mItems.add(null);
        mBold.add(true);
    }

    void addRow(String text, T item, boolean bold) {
        mTexts.add(text == null ? "" : text);
        mItems.add(item);
        mBold.add(bold);
    }

    void refresh() {
        ((ArrayAdapter<?>) mListView.getAdapter()).notifyDataSetChanged();
    }

    abstract void onRowClick(T item);
}
