package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * A tab page of the tablet My Data dialog: the My Data list and sharing screens embedded in the
 * dialog's tab rather than in a window of their own.
 */
public class CustomMyDataTabFragment extends CustomMyDataFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
    }
}
