/*
 * Callback that ReflowableWebView invokes on each single tap up, in either scroll direction.
 */
package com.rentalio.epubreader.reflowableViewPager;

public interface EpubPageEventListener {
    void onPageTapped();
}
