package com.telbenex.launcher.theme.base.task;

import com.engine.parser.function.ThemeEngine;
import com.telbenex.launcher.cmbase.utils.ThreadManager;
import com.telbenex.launcher.theme.MainApplication;

import java.io.File;

/**
 * Loads the theme off the main thread: load posts a DeferredLoadTask, which runs the one-time
 * setup and then execute.
 */
public class TaskManager {
    boolean initialized;

    public void load(boolean forceReload, String key, String[] names) {
        // Type 6 runs on the single background worker, so loads never overlap.
        ThreadManager.post(6, new DeferredLoadTask(this, forceReload, key, names));
    }

    /**
     * Loads the asset theme into the files directory named key, unless it is loaded and every
     * file in names is already there; forceReload loads it in any case.
     */
    void execute(boolean forceReload, String key, String[] names) {
        File dir = new File(MainApplication.getInstance().getFilesDir(), key);
        // With an empty names list, only the loaded state decides.
        boolean complete = ThemeEngine.getInstance().isLoaded();
        for (String name : names) {
            complete &= new File(dir, name).exists();
        }
        if (forceReload || !complete) {
            // An existing directory is kept; its files are overwritten by the load.
            dir.mkdirs();
            ThemeEngine.getInstance().loadThemeFromAssets(MainApplication.getInstance(), dir);
        }
    }
}
