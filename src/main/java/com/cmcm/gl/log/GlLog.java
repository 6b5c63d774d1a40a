package com.cmcm.gl.log;

import android.util.Log;

/**
 * Engine logging through android.util.Log.
 */
public class GlLog {
    /**
     * The tag used by warning() and logMessage().
     */
    private static final String TAG = "GlLog";

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warning(String msg) {
        Log.w(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logMessage(String msg) {
        Log.d(TAG, msg);
    }

    /** Logs an error tagged with the class name of source. */
    public static void error(Object source, String msg) {
        // source must not be null. The tag is the simple name of its runtime class.
        Log.e(source.getClass().getSimpleName(), msg);
    }
}
