/*
 * Wraps android.util.Log and uses the tag AppModule when no tag is given.
 */
package com.apptracker.android.util;

import android.util.Log;

/** The module's log, over android.util.Log. */
public final class Logger {
    private static final String TAG = "AppModule";

    public static void info(String message) {
        info(TAG, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String message) {
        error(TAG, message);
    }

    public static void error(String tag, String message) {
        // String.valueOf turns a null message into the text null.
        Log.e(tag, String.valueOf(message));
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void logException(String tag, Exception e) {
        // An exception without a message logs as null; the stack trace still goes along as the
        // third argument.
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
