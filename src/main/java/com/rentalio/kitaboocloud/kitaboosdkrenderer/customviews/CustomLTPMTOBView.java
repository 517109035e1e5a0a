/*
 * Fills the list panel once, in the constructor. Each chapter that has at least one bookmark gets
 * a header with its chapter name, then one row per bookmark. Each row's third argument comes from
 * checking that bookmark against currentPageBookmarks. refresh() runs only after every row is in.
 * A row tap hands its BookMarkVO to the OnTOBItemClick listener.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * The LTPM reader's bookmarks tab: the bookmarks grouped by chapter, those of the page being read
 * in bold; a tap goes to the bookmark.
 */
public class CustomLTPMTOBView extends ListPanel<BookMarkVO> {

    /**
     * May be null; onRowClick checks it before each call.
     */
    private final OnTOBItemClick mListener;

    public CustomLTPMTOBView(Context context, ArrayList<UserChapterVO> chapters, EBookType readerType,
                             CustomTOCEnterpriseView.TocItemClickListener itemClickListener,
                             OnTOBItemClick listener, boolean isMobile, ReaderThemeSettingVo readerTheme,
                             ArrayList<BookMarkVO> currentPageBookmarks, IPage currentPage) {
        super(context);
        mListener = listener;
        for (UserChapterVO chapter : chapters) {
            // Chapters without bookmarks are skipped whole, so the list never shows a heading with
            // nothing under it.
            if (chapter.getBookMarkList().isEmpty()) {
                continue;
            }
            addHeader(chapter.getChapterName());
            for (BookMarkVO bookmark : chapter.getBookMarkList()) {
                addRow(CustomTOBView.title(bookmark), bookmark,
                        CustomTOBView.isOnCurrentPage(bookmark, currentPageBookmarks));
            }
        }
        refresh();
    }

    @Override
    void onRowClick(BookMarkVO item) {
        // With no listener, a tap does nothing.
        if (mListener != null) {
            mListener.onTobitemClick(item);
        }
    }
}
