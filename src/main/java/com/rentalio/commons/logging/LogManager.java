/*
 * A single LogManager, created on the first synchronized getInstance call; log writes each tag and
 * message to Android's log at info level.
 */
package com.rentalio.commons.logging;

import android.util.Log;

/**
 * The SDK's informational log.
 */
public class LogManager {

    private static LogManager instance;

    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    public void log(String tag, String message) {
        Log.i(tag, message);
    }
}
