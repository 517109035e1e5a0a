package com.rentalio.customui.interfaces;

import android.view.View;

/**
 * Told when a page's bookmark icon is tapped.
 */
public interface BoomarkActionListner {

    void onBookmarkTap(View view);
}
