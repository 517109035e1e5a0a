/*
 * Pairs two page items for a two-page spread; EpubPagerAdapter.buildSpreads reads first, then
 * second, into a two-element array.
 */
package com.rentalio.epubreader.pagemodel;

import com.rentalio.epubreader.datamodel.PageItem;

public class PagePair {
    private PageItem first;
    private PageItem second;

    public PageItem getFirst() {
        return first;
    }

    public PageItem getSecond() {
        return second;
    }

    public void setFirst(PageItem first) {
        this.first = first;
    }

    public void setSecond(PageItem second) {
        this.second = second;
    }
}
