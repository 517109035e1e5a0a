/*
 * The constructor builds the whole list once. The ScrollView holds one vertical LinearLayout. For
 * each chapter, in order, it adds a bold header, then one tappable row for each resource in that
 * chapter's resource list. Padding scales with screen density.
 */
package com.rentalio.customui.toc.tor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import java.util.ArrayList;

/**
 * The table of resources: each chapter's name over its resources (type and page); a tap on a
 * resource tells the listener.
 */
public class TORView extends ScrollView {

    public TORView(Context context, ArrayList<UserChapterVO> chapters, final OnTORItemClick listener,
                   ThemeUserSettingVo theme, IPage currentPage, boolean jumpToBookInNative, Typeface typeface) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // 12 dp in pixels. Headers use it with half at the bottom, and resource rows indent by
        // twice it. At density 3.0, pad is 36 and rows start 72 px in.
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        // A null chapter list leaves the scroll view with only an empty list.
        if (chapters != null) {
            for (UserChapterVO chapter : chapters) {
                TextView header = new TextView(context);
                header.setText(chapter.getChapterName());
                // Headers always use the default bold face; the passed typeface applies only to
                // resource rows.
                header.setTypeface(Typeface.DEFAULT_BOLD);
                header.setPadding(pad, pad, pad, pad / 2);
                list.addView(header);
                for (final TableOfResourceVo resource : chapter.getResourcelist()) {
                    TextView row = new TextView(context);
                    // The type, two spaces, then the folio number: type X with folio 12 shows "X
                    // 12".
                    row.setText(resource.getType() + "  " + resource.getFolioNo());
                    if (typeface != null) {
                        row.setTypeface(typeface);
                    }
                    row.setPadding(2 * pad, pad / 2, pad, pad / 2);
                    // Each row's listener captures its own final resource. The listener is checked
                    // at tap time, so with a null listener taps do nothing.
                    row.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onTorItemClick(resource);
                            }
                        }
                    });
                    list.addView(row);
                }
            }
        }
        // A ScrollView takes a single child, so every header and row lives in this one
        // LinearLayout.
        addView(list);
    }
}
