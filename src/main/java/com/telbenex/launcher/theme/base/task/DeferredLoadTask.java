/*
 * Runs a deferred load on the owning TaskManager: a run that finds the owner's initialized flag
 * false sets it and initializes CommonUtils with the application, then each run passes its
 * force-reload flag, key and names to the owner's execute.
 */
package com.telbenex.launcher.theme.base.task;

import com.telbenex.launcher.theme.MainApplication;

class DeferredLoadTask implements Runnable {
    final TaskManager owner;
    final  boolean forceReload;
    final  String key;
    final  String[] names;

    DeferredLoadTask(TaskManager owner, boolean forceReload, String key, String[] names) {
        this.owner = owner;
        this.forceReload = forceReload;
        this.key = key;
        this.names = names;
    }

    @Override
    public void run() {
        // One-time initialization before the first task runs
        if (!this.owner.initialized) {
            // The flag is set before init is called, so any task that reads it after this point
            // skips initialization.
            this.owner.initialized = true;
            com.telbenex.launcher.cmbase.utils.CommonUtils.init(MainApplication.getInstance());
        }
        this.owner.execute(this.forceReload, this.key, this.names);
    }
}
