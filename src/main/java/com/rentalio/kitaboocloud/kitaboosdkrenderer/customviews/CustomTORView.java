/*
 * Lists a book's resources grouped by chapter. The constructor fills the inherited ListPanel
 * through addChapters with the current page's folio, then refreshes it. A tapped row goes to the
 * OnTORItemClick listener.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * The resources tab: each chapter's resources (type and page) under the chapter; a tap opens the
 * resource, those of the page being read are in bold.
 */
public class CustomTORView extends ListPanel<TableOfResourceVo> {

    private final OnTORItemClick mListener;

    public CustomTORView(Context context, ArrayList<UserChapterVO> chapters, OnTORItemClick listener,
                         ReaderThemeSettingVo readerTheme, IPage currentPage) {
        super(context);
        mListener = listener;
        addChapters(this, chapters, currentPage == null ? null : currentPage.getFolioID());
        refresh();
    }

    /**
     * Static and given the panel, so it works on any ListPanel of resources. A null chapter list
     * adds nothing.
     */
    static void addChapters(ListPanel<TableOfResourceVo> panel, ArrayList<UserChapterVO> chapters, String currentFolio) {
        if (chapters == null) {
            return;
        }
        for (UserChapterVO chapter : chapters) {
            // Chapters without resources are skipped, so no header stands alone.
            if (chapter.getResourcelist().isEmpty()) {
                continue;
            }
            panel.addHeader(chapter.getChapterName());
            for (TableOfResourceVo resource : chapter.getResourcelist()) {
                // Type, two spaces, then the folio number if present: type "Video" with folio "12"
                // gives "Video  12", and with no folio just "Video".
                String text = resource.getType() + (resource.getFolioNo() == null ? "" : "  " + resource.getFolioNo());
                // A row is bold when the resource's folio number equals the current folio. With no
                // current page nothing is bold.
                panel.addRow(text, resource, currentFolio != null && currentFolio.equals(resource.getFolioNo()));
            }
        }
    }

    @Override
    void onRowClick(TableOfResourceVo item) {
        if (mListener != null) {
            mListener.onTorItemClick(item);
        }
    }
}
