package com.rentalio.customui.interfaces;

import android.view.View;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Told when the icon of a link markup on a page is tapped.
 */
public interface OnMarkupIconClicked {
    void OnMarkupClick(LinkVO mObjVO, View mLink);
}
