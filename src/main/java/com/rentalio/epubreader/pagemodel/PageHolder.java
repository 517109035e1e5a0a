/*
 * Holds a page's overlay views and page info as two lists; getters return the stored list
 * references and setters replace them without copying, so callers share the same list objects.
 */
package com.rentalio.epubreader.pagemodel;

import com.rentalio.epubreader.fixedepubreader.Views.OverlayView;
import com.rentalio.epubreader.fixedepubreader.Views.PageInfo;

import java.util.ArrayList;

public class PageHolder {
    private ArrayList<OverlayView> overlayViews;
    private ArrayList<PageInfo> pageViews;

    public ArrayList<OverlayView> getOverlayViews() {
        return overlayViews;
    }

    public ArrayList<PageInfo> getPageViews() {
        return pageViews;
    }

    public void setOverlayViews(ArrayList<OverlayView> overlayViews) {
        this.overlayViews = overlayViews;
    }

    public void setPageViews(ArrayList<PageInfo> pageViews) {
        this.pageViews = pageViews;
    }
}
