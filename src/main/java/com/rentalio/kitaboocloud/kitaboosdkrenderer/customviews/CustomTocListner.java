package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.Dialog;
import android.view.View;
import android.widget.TabHost;

/**
 * The reader side of the TOC panel (CustomTocView, TOCBottomDialogFrag): it builds the content of
 * each tab and may adjust the panel once it is laid out.
 */
public interface CustomTocListner {

    /**
     * Content of the tab titled tabName; a choice in it goes to itemClickListener.
     */
    View returnTabView(String tabName, CustomTOCEnterpriseView.TocItemClickListener itemClickListener);

    void setTocLayout(View drawerView);

    void initialiseTabHost(TabHost tabHost);

    void setDialogPosition(Dialog dialog);
}
