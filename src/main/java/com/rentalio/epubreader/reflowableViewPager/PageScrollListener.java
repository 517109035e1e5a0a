package com.rentalio.epubreader.reflowableViewPager;

public interface PageScrollListener {
    /**
     * A page's WebView scrolled; the offset is inside the chapter loaded from chapterPath.
     */
    void onWebPageScroll(float scrollOffset, String chapterPath);
}
