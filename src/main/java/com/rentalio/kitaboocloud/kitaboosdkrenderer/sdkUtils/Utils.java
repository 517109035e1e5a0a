package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils;

import android.content.res.Resources;

/**
 * The reader's helpers: the app's cloud helpers (profile picture files among them) plus the
 * reader's size conversion.
 */
public class Utils extends com.rentalio.kitaboocloud.utils.Utils {

    /** dp to pixels at the screen's density, rounded. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
