/*
 * Fills the list panel in the constructor through CustomTORView.addChapters, passing this panel,
 * the chapters and null, then calls refresh(). A row tap passes its TableOfResourceVo to the
 * OnTORItemClick listener.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Typeface;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.toc.tor.OnTORItemClick;

import java.util.ArrayList;

/**
 * The resources tab of fixed-layout books: each chapter's resources under the chapter; a tap
 * opens the resource.
 */
public class CustomResourceEnterpriseView extends ListPanel<TableOfResourceVo> {

    /**
     * May be null; onRowClick checks before each call.
     */
    private final OnTORItemClick mListener;

    public CustomResourceEnterpriseView(Context context, ArrayList<UserChapterVO> chapters, IBook book,
                                        OnTORItemClick listener, ThemeUserSettingVo theme, Typeface typeface) {
        super(context);
        mListener = listener;
        // refresh() follows, so it runs only after every chapter's rows are added.
        CustomTORView.addChapters(this, chapters, null);
        refresh();
    }

    @Override
    void onRowClick(TableOfResourceVo item) {
        if (mListener != null) {
            mListener.onTorItemClick(item);
        }
    }
}
