package com.rentalio.epubreader.fixedepubreader.Interfaces;

import com.rentalio.epubreader.datamodel.PageItem;

/**
 * Told as the pages of a fixed-layout spread load.
 */
public interface PageListener {

    void onPageLoadStarted(PageItem page);

    void onPageLoaded(PageItem page);
}
