// Stand-in for ExoPlayer 2's Log (renamed as com.rentalio.exoplayer3, which no registry serves):
// hands on to android.util.Log.
package com.rentalio.exoplayer3.util;

public final class Log {

    private Log() {
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
