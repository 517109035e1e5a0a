/*
 * Callback that receives a file's path once that file has loaded.
 */
package com.rentalio.epubreader.reflowableViewPager;

public interface FileLoadListener {
    void onFileLoaded(String filePath);
}
