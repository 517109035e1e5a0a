/*
 * Callback base whose methods do nothing until a subclass overrides them.
 */
package com.rentalio.epubreader.pagemodel;

import java.util.ArrayList;

public class ViewCallbacks {

    public void onItemsLoaded(ArrayList<String> spreads) {
    }

    public void onPageChanged(int position) {
    }
}
