package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.view.View;

import com.rentalio.commons.Constants.EBookType;

/**
 * The LTPM reader's name for the tablet TOC bottom sheet; it behaves as TOCBottomDialogFrag.
 */
public class TOCBottomDialogFragment extends TOCBottomDialogFrag {

    public static TOCBottomDialogFragment newInstance(String tag, View anchor, EBookType readerType, boolean isMobile) {
        TOCBottomDialogFragment fragment = new TOCBottomDialogFragment();
        fragment.setArguments(arguments(tag, isMobile));
        return fragment;
    }
}
