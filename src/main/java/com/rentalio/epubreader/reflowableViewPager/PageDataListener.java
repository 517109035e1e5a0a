/*
 * Callback that receives page data as a string, together with a second string passed as jsonArray.
 */
package com.rentalio.epubreader.reflowableViewPager;

public interface PageDataListener {
    void onPageData(String pageData, String jsonArray);
}
