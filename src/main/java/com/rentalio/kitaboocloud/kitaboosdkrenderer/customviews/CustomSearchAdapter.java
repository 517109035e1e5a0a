/*
 * Adapter for a list of search hits. Each row is a vertical LinearLayout with two TextViews: the
 * location line, then the hit's page text. setData and setHighlightText both notify the list, so
 * the rows are rebound with the new hits or the new search term. highlight bolds the term with a
 * case-insensitive scan of the page text.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * Rows of the reader's search results: the chapter and page of each hit over its text, with
 * every occurrence of the searched text in bold.
 */
public class CustomSearchAdapter extends BaseAdapter {

    private final Context mContext;
    private final EBookType mReaderType;
    /**
     * Never null: setData turns null into an empty list, which gives a count of 0.
     */
    private ArrayList<SearchItemVO> mData = new ArrayList<>();
    /**
     * Empty means nothing is bolded.
     */
    private String mHighlightText = "";

    public CustomSearchAdapter(Context context, ReaderThemeSettingVo readerTheme, EBookType readerType) {
        mContext = context;
        mReaderType = readerType;
    }

    public void setData(ArrayList<SearchItemVO> data) {
        mData = data == null ? new ArrayList<SearchItemVO>() : data;
        notifyDataSetChanged();
    }

    public void setHighlightText(String text) {
        mHighlightText = text == null ? "" : text;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SearchItemVO getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so ids change whenever setData changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // A recycled row already has its two TextViews, so only their texts are rebound. Any other
        // view gets a new row.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(24, 16, 24, 16);
            row.addView(new TextView(mContext));
            row.addView(new TextView(mContext));
        }
        // For REFLOWEPUB the location is the EPUB chapter title, or the chapter name when that
        // title is null.
        SearchItemVO item = mData.get(position);
        TextView where = (TextView) row.getChildAt(0);
        TextView text = (TextView) row.getChildAt(1);
        // Reflowable books have chapters, not fixed pages.
        if (mReaderType == EBookType.REFLOWEPUB) {
            where.setText(item.getChapterTitleEpub() != null ? item.getChapterTitleEpub() : item.getChapterName());
        } else {
            // Fixed-layout location: chapter name plus a space, then the display number. E.g.
            // "Unit 2" and 14 give "Unit 2 14"; a null chapter gives "14".
            String chapter = item.getChapterName() == null ? "" : item.getChapterName() + " ";
            where.setText(chapter + item.get_displayNumber());
        }
        // A null page text shows as empty.
        text.setText(highlight(item.get_pageTextData(), mHighlightText));
        return row;
    }

    /**
     * text with each case-insensitive occurrence of key set in bold.
     */
    static CharSequence highlight(String text, String key) {
        // Null text gives an empty string. A null or empty key returns the text with no bold,
        // which also keeps the loop below from running on a zero-length key.
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (key == null || key.isEmpty()) {
            return span;
        }
        int from = 0;
        // Scans left to right and jumps past each match, so matches never overlap. E.g. key "aa"
        // in "aaaa" bolds 0–2 and 2–4, but in "aaa" only 0–2. Key "the" in "The theme" bolds both
        // 0–3 and 4–7.
        while (from + key.length() <= text.length()) {
            if (text.regionMatches(true, from, key, 0, key.length())) {
                // Each match needs its own StyleSpan; setting one span object again would move it
                // rather than add a second range.
                span.setSpan(new StyleSpan(Typeface.BOLD), from, from + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from += key.length();
            } else {
                from++;
            }
        }
        return span;
    }
}
