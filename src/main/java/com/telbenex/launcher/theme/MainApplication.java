package com.telbenex.launcher.theme;

import android.app.Application;

/**
 * The application; its instance is the context the wallpaper, scene and theme code reach
 * statically.
 */
public class MainApplication extends Application {
    private static MainApplication instance;

    public static MainApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        // Set first, before any engine, scene or activity code runs.
        instance = this;
        super.onCreate();
    }
}
