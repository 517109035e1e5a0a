/*
 * Callback that reports a content file's path and whether loading it succeeded.
 */
package com.rentalio.epubreader.reflowableViewPager;

public interface ContentLoadListener {
    void onContentLoaded(String filePath, boolean success);
}
