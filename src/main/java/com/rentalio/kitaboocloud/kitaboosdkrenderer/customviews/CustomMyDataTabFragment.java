package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import androidx.fragment.app.Fragment;

/**
 * A tab page of the tablet My Data dialog; the reader names it where a note saved from that tab
 * is stored (CustomISharingSettingListner).
 */
public class CustomMyDataTabFragment extends Fragment {
}
