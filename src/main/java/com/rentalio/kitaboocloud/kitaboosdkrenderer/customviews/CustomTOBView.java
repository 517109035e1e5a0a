/*
 * Fills the inherited ListPanel with a book's bookmarks: setdata adds a header whenever the
 * chapter name changes and one row per bookmark, bold if it is on the current page, then
 * refreshes. A row tap goes to the OnTOBItemClick listener.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * The bookmarks tab: every bookmark of the book under its chapter, those of the page being read
 * in bold; a tap goes to the bookmark.
 */
public class CustomTOBView extends ListPanel<BookMarkVO> {

    private OnTOBItemClick mListener;

    public CustomTOBView(Context context) {
        super(context);
    }

    public void setdata(Context context, ArrayList<BookMarkVO> bookmarks, EBookType readerType,
                        CustomTOCEnterpriseView.TocItemClickListener itemClickListener,
                        OnTOBItemClick listener, boolean isMobile, ReaderThemeSettingVo readerTheme,
                        ArrayList<BookMarkVO> currentPageBookmarks) {
        mListener = listener;
        // Both lists are emptied first, so a repeated setdata replaces the rows instead of adding
        // to them.
        mTexts.clear();
        mItems.clear();
        String chapter = null;
        for (BookMarkVO bookmark : bookmarks) {
            // Headers follow changes of name, not chapters, so bookmarks should arrive grouped:
            // names A, A, B, A give headers A, B, A. A null name adds no header, and the row stays
            // under the last one.
            if (bookmark.getChaptername() != null && !bookmark.getChaptername().equals(chapter)) {
                chapter = bookmark.getChaptername();
                addHeader(chapter);
            }
            addRow(title(bookmark), bookmark, isOnCurrentPage(bookmark, currentPageBookmarks));
        }
        refresh();
    }

    static String title(BookMarkVO bookmark) {
        // A null or empty title falls back to the folio ID.
        return bookmark.getBookmarkTitle() != null && !bookmark.getBookmarkTitle().isEmpty()
                ? bookmark.getBookmarkTitle() : bookmark.getFolioID();
    }

    static boolean isOnCurrentPage(BookMarkVO bookmark, ArrayList<BookMarkVO> current) {
        if (current == null) {
            return false;
        }
        for (BookMarkVO vo : current) {
            // Matches the same object or an equal folio ID. A null list means nothing is bold.
            if (vo == bookmark || (vo.getFolioID() != null && vo.getFolioID().equals(bookmark.getFolioID()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    void onRowClick(BookMarkVO item) {
        if (mListener != null) {
            mListener.onTobitemClick(item);
        }
    }
}
