package com.cmcm.gl.engine.scene.controller;

import android.content.Context;

import java.util.ArrayList;

/**
 * Frame clock and GL-thread event queue shared by the renderers. The renderer calls beginFrame()
 * first, flush() after pending disposals and commit() last; events queued from any thread run on
 * the GL thread in flush() or commit(). Constructing one makes it the instance and stores the
 * application context; the controller a renderer flushes becomes the instance again, so work
 * posted while a renderer draws reaches that renderer.
 */
public class FrameController {
    private static FrameController instance;
    private static Context context;
    /**
     * Static, so frames of every renderer advance one shared count.
     */
    private static int count;
    private static int mode;

    private final Object lock = new Object();
    private ArrayList<Runnable> events = new ArrayList<Runnable>();
    private ArrayList<Runnable> running = new ArrayList<Runnable>();
    private volatile boolean stopped;

    public FrameController(Context context) {
        // Holds the application context, so the static field does not keep an activity alive.
        FrameController.context = context.getApplicationContext();
        instance = this;
    }

    public static FrameController getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Frames begun so far; the texture LRU and the event dispatcher use it as their clock.
     */
    public static int getCount() {
        return count;
    }

    public static void setMode(int renderMode) {
        mode = renderMode;
    }

    public static void beginFrame() {
        count++;
    }

    /**
     * Safe from any thread; the event runs on the GL thread during a later frame. Dropped after
     * stop().
     */
    public void queueEvent(Runnable event) {
        synchronized (lock) {
            if (!stopped) {
                events.add(event);
            }
        }
    }

    /** Runs the events queued before this frame. */
    public void flush() {
        // Rebinding here makes getInstance() return the controller of the renderer now drawing.
        instance = this;
        runEvents();
    }

    /** Ends the frame; events queued while it was drawn run here rather than a frame later. */
    public void commit() {
        runEvents();
    }

    /** Accepts events again after stop(). */
    public void initialize() {
        synchronized (lock) {
            stopped = false;
        }
    }

    /**
     * Whether a recorded frame will be drawn: not between stop() and initialize(), so the
     * recording thread does not wait for a stopped GL thread.
     */
    public boolean shouldRedraw() {
        // Read without the lock. stopped is volatile, so a stop() made on another thread is seen.
        return !stopped;
    }

    /** Drops the pending events and ignores new ones until initialize(). */
    public void stop() {
        synchronized (lock) {
            stopped = true;
            // Events already swapped into running by a runEvents() in progress still run.
            events.clear();
        }
    }

    private void runEvents() {
        synchronized (lock) {
            // Swap the lists so events queued by a running event wait for the next call.
            ArrayList<Runnable> list = events;
            events = running;
            running = list;
        }
        // Runs outside the lock, so an event may call queueEvent() without blocking. Those calls
        // land in events for the next pass.
        for (int i = 0; i < running.size(); i++) {
            running.get(i).run();
        }
        // Emptied here because this list becomes events on the next swap.
        running.clear();
    }
}
