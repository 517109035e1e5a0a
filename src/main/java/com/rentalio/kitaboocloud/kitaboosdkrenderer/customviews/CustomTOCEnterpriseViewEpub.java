/*
 * Same TOC list as its parent, but the bold row is the entry whose title matches the chapter being
 * read, not the one matching the current page's folio.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * The TOC tab of EPUB books: as CustomTOCEnterpriseView, with the entry of the chapter being read
 * (matched by its title) marked.
 */
public class CustomTOCEnterpriseViewEpub extends CustomTOCEnterpriseView {

    private final String mChapterTitle;

    public CustomTOCEnterpriseViewEpub(Context context, ArrayList<TableOfContentVO> tocData,
                                       TocItemClickListener listener, boolean isMobile,
                                       ReaderThemeSettingVo readerTheme, IPage currentPage,
                                       String chapterTitle) {
        super(context, tocData, listener, isMobile, readerTheme, currentPage);
        // Trimmed once here. A null title becomes empty, which matches no entry.
        mChapterTitle = chapterTitle == null ? "" : chapterTitle.trim();
    }

    @Override
    protected boolean isCurrent(TableOfContentVO entry) {
        // Both sides are trimmed and compared ignoring case, so an entry titled " Chapter 1 "
        // matches the chapter title "chapter 1".
        return mChapterTitle != null && !mChapterTitle.isEmpty() && entry.getTitle() != null
                && entry.getTitle().trim().equalsIgnoreCase(mChapterTitle);
    }
}
