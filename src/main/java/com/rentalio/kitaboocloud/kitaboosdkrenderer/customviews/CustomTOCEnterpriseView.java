/*
 * Shows a nested table of contents as one flat, indented list. The constructor flattens the tree
 * depth-first into two parallel lists, entries and their depths. The ArrayAdapter reads these to
 * set each row's text, indentation and bold state. isCurrent picks the bold row and is overridden
 * for EPUB books, and onEntryClick turns a tapped row into a TocItemClickListener call.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * The TOC tab: every entry of the table of contents, nested entries indented under their parent;
 * a tap hands the entry to the listener.
 */
public class CustomTOCEnterpriseView extends LinearLayout {

    /**
     * Told which TOC entry was chosen. Fixed-layout books go by folioId (the entry's page), the
     * others by location (the chapter file) and anchor.
     */
    public interface TocItemClickListener {

        void onTocitemClick(String folioId, String location, String anchor, boolean isExternalLink,
                            int displayNumber);
    }

    private static final int INDENT_DP = 16;

    protected final ArrayList<TableOfContentVO> mEntries = new ArrayList<>();
    /**
     * Parallel to mEntries: mDepths.get(i) is the nesting level of mEntries.get(i), 0 for
     * top-level entries.
     */
    private final ArrayList<Integer> mDepths = new ArrayList<>();
    private final TocItemClickListener mListener;
    protected final IPage mCurrentPage;
    protected final ListView mListView;

    public CustomTOCEnterpriseView(Context context, ArrayList<TableOfContentVO> tocData,
                                   TocItemClickListener listener, boolean isMobile,
                                   ReaderThemeSettingVo readerTheme, IPage currentPage) {
        super(context);
        setOrientation(VERTICAL);
        mListener = listener;
        mCurrentPage = currentPage;
        if (tocData != null) {
            // Flattening runs before the adapter is created because the adapter is given mEntries
            // itself.
            flatten(tocData, 0);
        }
        if (readerTheme != null && readerTheme.getReader() != null
                && readerTheme.getReader().getDayMode().getTableofcontents() != null) {
            setBackgroundColor(Color.parseColor(readerTheme.getReader().getDayMode()
                    .getTableofcontents().getPopupBackground()));
        }
        mListView = new ListView(context);
        mListView.setAdapter(new ArrayAdapter<TableOfContentVO>(context,
                android.R.layout.simple_list_item_1, mEntries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                TableOfContentVO entry = mEntries.get(position);
                row.setText(entry.getTitle());
                // Depth is offset by one so top-level rows are indented too: depth 0 gives 16 dp
                // and depth 2 gives 48 dp. The result is converted to pixels for the screen's
                // density.
                int indent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        INDENT_DP * (mDepths.get(position) + 1), getResources().getDisplayMetrics());
                row.setPadding(indent, row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
                // Rows are recycled through convertView, so the typeface is set both ways on every
                // call, not only for the current entry.
                row.setTypeface(null, isCurrent(entry) ? Typeface.BOLD : Typeface.NORMAL);
                return row;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClick(mEntries.get(position));
            }
        });
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Pre-order walk: each entry is added before its children. An entry with children a and b,
     * where a has child c, yields entry, a, c, b at depths 0, 1, 2, 1.
     */
    private void flatten(ArrayList<TableOfContentVO> entries, int depth) {
        for (TableOfContentVO entry : entries) {
            mEntries.add(entry);
            mDepths.add(depth);
            if (entry.getChildren() != null) {
                flatten(entry.getChildren(), depth + 1);
            }
        }
    }

    /**
     * Whether entry is the one the reader shows now: for fixed books the entry's page is the
     * current page's folio.
     */
    protected boolean isCurrent(TableOfContentVO entry) {
        // The entry's base URL is compared with the page's folio ID. Without a current page no row
        // is bold.
        return mCurrentPage != null && entry.getmBaseUrl() != null
                && entry.getmBaseUrl().equals(mCurrentPage.getFolioID());
    }

    void onEntryClick(TableOfContentVO entry) {
        if (mListener == null) {
            return;
        }
        // A missing URL or anchor becomes an empty string, so the listener never receives null for
        // them.
        String url = entry.getmBaseUrl() == null ? "" : entry.getmBaseUrl();
        String anchor = entry.getmAnchor() == null ? "" : entry.getmAnchor();
        // Only a base URL starting with the http or https scheme counts as an external link.
        boolean external = url.startsWith("http://") || url.startsWith("https://");
        // The base URL is passed as both folioId and location, and displayNumber is always -1
        // here.
        mListener.onTocitemClick(url, url, anchor, external, -1);
    }
}
