/*
 * A single Logger, created on the first synchronized getInstance call; debug writes each tag and
 * message to Android's log at debug level.
 */
package com.rentalio.commons.logging;

import android.util.Log;

/**
 * The SDK's debug logger.
 */
public class Logger {

    private static Logger instance;

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
