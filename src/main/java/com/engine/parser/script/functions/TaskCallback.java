package com.engine.parser.script.functions;

/**
 * The callback responsible for the task's runnable post event.
 */
class TaskCallback implements Runnable {
    final ScheduledTask task;

    /**
     * Constructs a callback with the given task.
     *
     * @param task The scheduled task to bind to.
     */
    TaskCallback(ScheduledTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The task name and "task" are passed to the script engine together with the command id.
        this.task.timer.scriptCallback.runList(this.task.timer.callbackId, this.task.timer.taskName, "task");
    }
}
