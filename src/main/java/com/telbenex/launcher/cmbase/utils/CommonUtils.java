package com.telbenex.launcher.cmbase.utils;

import android.content.Context;

/**
 * Holds the application context for the shared utilities.
 */
public class CommonUtils {
    /**
     * Null until init runs; each later call replaces it.
     */
    public static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }
}
