package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.toc_standards;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import java.util.ArrayList;

/**
 * The standards tab: the book's TEKS and ELPS standards. Their VOs carry no text yet, so the tab
 * shows the plain empty list the other tabs show without data.
 */
public class CustomStandardEnterpriseView extends LinearLayout {

    public CustomStandardEnterpriseView(Context context, ThemeUserSettingVo theme, IBook book) {
        super(context);
        setOrientation(VERTICAL);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new ArrayList<String>()));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
