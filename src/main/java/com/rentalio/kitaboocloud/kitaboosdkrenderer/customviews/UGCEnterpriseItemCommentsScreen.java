package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The comments of a shared My Data item. The readers keep a field of this type; comments are
 * posted through the note popup (CustomNoteView).
 */
public class UGCEnterpriseItemCommentsScreen extends LinearLayout {

    public UGCEnterpriseItemCommentsScreen(Context context) {
        super(context);
    }
}
