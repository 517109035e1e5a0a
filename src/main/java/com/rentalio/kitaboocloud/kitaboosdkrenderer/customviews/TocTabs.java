/*
 * Builds the tabbed body that the TOC panels share. build lays out a row of equal-width tab titles
 * above a content frame that fills the remaining height. A tap on a title goes to select, which
 * bolds that title and asks the view listener for a fresh content view by tab name. build clicks
 * the first title itself, so the panel opens with that tab's content.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tabbed body shared by the TOC panels: a row of tab titles over the content of the chosen
 * tab, which the reader builds (CustomTocListner.returnTabView, keyed by the tab's name).
 */
class TocTabs {

    /**
     * Builds the tab row and shows the first tab. tabs maps each tab's name to its title, in
     * display order.
     */
    static View build(Context context, LinkedHashMap<String, String> tabs,
                      final CustomTocListner viewListener,
                      final CustomTOCEnterpriseView.TocItemClickListener itemListener,
                      ReaderThemeSettingVo theme) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The colour comes from the theme's day-mode table-of-contents popup background; without
        // that section the body is white.
        if (theme != null && theme.getReader() != null
                && theme.getReader().getDayMode().getTableofcontents() != null) {
            root.setBackgroundColor(Color.parseColor(theme.getReader().getDayMode()
                    .getTableofcontents().getPopupBackground()));
        } else {
            root.setBackgroundColor(Color.WHITE);
        }
        LinearLayout tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(tabRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        final FrameLayout content = new FrameLayout(context);
        // Height 0 with weight 1 lets the content take all the space left below the tab row.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        // Shared by every title's click handler; the handlers only run after the loop has added
        // all titles.
        final ArrayList<TextView> titles = new ArrayList<>();
        if (tabs != null) {
            for (final Map.Entry<String, String> tab : tabs.entrySet()) {
                final TextView title = new TextView(context);
                title.setText(tab.getValue());
                title.setGravity(Gravity.CENTER);
                title.setPadding(16, 24, 16, 24);
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(titles, title, content, tab.getKey(), viewListener, itemListener);
                    }
                });
                titles.add(title);
                // Each title gets weight 1, so three tabs each take a third of the row.
                tabRow.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        // With null or empty tabs there is no title to click, so the body stays an empty row over
        // an empty frame.
        if (!titles.isEmpty()) {
            // performClick goes through the same select path as a user's tap, so the first tab's
            // content is built here.
            titles.get(0).performClick();
        }
        return root;
    }

    private static void select(ArrayList<TextView> titles, TextView chosen, FrameLayout content,
                               String tabName, CustomTocListner viewListener,
                               CustomTOCEnterpriseView.TocItemClickListener itemListener) {
        for (TextView title : titles) {
            title.setTypeface(null, title == chosen ? Typeface.BOLD : Typeface.NORMAL);
        }
        // The old tab's view is removed and a new one is requested on every selection, even when
        // the same tab is tapped again.
        content.removeAllViews();
        if (viewListener != null) {
            View tabView = viewListener.returnTabView(tabName, itemListener);
            // If the listener returns null, or there is no listener, the frame stays empty while
            // the title is still shown as chosen.
            if (tabView != null) {
                content.addView(tabView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
