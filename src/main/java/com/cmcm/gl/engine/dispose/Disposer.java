package com.cmcm.gl.engine.dispose;

import java.util.ArrayList;

/**
 * Collects Disposables from any thread (finalizers included) and disposes them on the GL thread,
 * where the renderer calls process() once per frame.
 */
public class Disposer {
    private static ArrayList<Disposable> pending = new ArrayList<Disposable>();
    private static ArrayList<Disposable> working = new ArrayList<Disposable>();
    private static final Object lock = new Object();

    /**
     * Drops queued objects without disposing them.
     */
    public static void init() {
        synchronized (lock) {
            pending.clear();
        }
    }

    /**
     * Any thread may call this.
     */
    public static void dispose(Disposable disposable) {
        synchronized (lock) {
            pending.add(disposable);
        }
    }

    public static void process() {
        // Swapping the lists keeps the lock short. Objects queued while the loop runs, even from a
        // dispose() itself, land in the other list and wait for the next call.
        synchronized (lock) {
            ArrayList<Disposable> list = pending;
            pending = working;
            working = list;
        }
        for (int i = 0; i < working.size(); i++) {
            working.get(i).dispose();
        }
        working.clear();
    }
}
