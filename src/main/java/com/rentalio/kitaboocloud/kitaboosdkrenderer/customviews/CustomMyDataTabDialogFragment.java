package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.view.View;

/**
 * My Data on tablets: the same list and sharing screens as CustomMyDataFragment, in a dialog of
 * its own size.
 */
public class CustomMyDataTabDialogFragment extends CustomMyDataFragment {

    public interface MydataitemClickListner extends CustomMyDataFragment.MydataitemClickListner {
    }

    public static CustomMyDataTabDialogFragment newInstance(String tag, View anchor, boolean isMobile) {
        return new CustomMyDataTabDialogFragment();
    }
}
