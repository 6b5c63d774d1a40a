package com.telbenex.launcher.cmbase.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a thread chosen by type: type 6 on one background worker, in posting order; any
 * other type on the main thread.
 */
public class ThreadManager {
    /**
     * One thread, so type-6 tasks never overlap and run in posting order.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static void post(int threadType, Runnable runnable) {
        if (threadType == 6) {
            worker.execute(runnable);
        } else {
            // Even a post from the main thread runs later, not inline.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
