package com.engine.parser.script.functions;

import java.util.TimerTask;

/**
 * The timer task of {@link TimerFunction}; posts the script callback to the
 * host on each run.
 * 
 */
class ScheduledTask extends TimerTask {
    final TimerFunction timer;

    /**
     * Constructs a scheduled task with the given timer.
     * 
     * @param timerFunction The parent timer.
     */
    ScheduledTask(TimerFunction timerFunction) {
        this.timer = timerFunction;
    }

    @Override
    public void run() {
        // Runs on the Timer thread; posting hands the script call to the host, and host must be
        // set or this throws NullPointerException.
        timer.host.post(new TaskCallback(this));
    }

}
