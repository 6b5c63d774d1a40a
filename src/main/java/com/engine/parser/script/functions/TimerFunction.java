package com.engine.parser.script.functions;

import android.text.TextUtils;

import com.engine.parser.function.ThemeManager;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import theme_engine.model.ThemeModel;
import theme_engine.script.CommandParser.ScriptValue;
import theme_engine.script.ScriptEngine;
import theme_engine.script.ScriptFunction;

/**
 * The script function running a timer task. The public scheduling methods of
 * {@link Timer} are not supported.
 */
public final class TimerFunction extends Timer implements ScriptFunction {
    private static final String NAME_START = "start";
    private static final String NAME_STOP = "stop";
    private static final String NAME_DELAY = "delay";
    private static final String NAME_PERIOD = "period";

    private long delayMillis;
    private long periodMillis;

    /**
     * Guards start and stop so repeated calls do not schedule or cancel twice.
     */
    private boolean running = false;

    private TimerTask task;
    String taskName;

    ScriptEngine scriptCallback;
    int callbackId;
    ThemeManager host;

    /**
     * Static function binding the function to the provided data model and
     * returning the given object.
     *
     * @param timerFunction The timer to bind.
     * @param configModel The data model to use as the function's configuration.
     * @return The provided, configured object.
     */
    public static TimerFunction configure(TimerFunction timerFunction, ThemeModel configModel) {
        timerFunction.taskName = configModel.getName();
        String attr = configModel.getAttributes().get(NAME_DELAY);
        if (!TextUtils.isEmpty(attr)) {
            // Values stay zero when absent; without a period the task runs once.
            timerFunction.delayMillis = Long.parseLong(attr);
        }

        attr = configModel.getAttributes().get(NAME_PERIOD);
        if (!TextUtils.isEmpty(attr)) {
            timerFunction.periodMillis = Long.parseLong(attr);
        }
        return timerFunction;
    }

    private void startTask() {
        task = new ScheduledTask(this);
        // Calls super because this class's own schedule overrides reject every call.
        if (periodMillis > 0) {
            super.schedule(task, delayMillis, periodMillis);
        } else {
            super.schedule(task, delayMillis);
        }
    }

    private void stopTask() {
        if (task != null) {
            task.cancel();
        }
        // super.purge removes cancelled tasks; the override would throw.
        super.purge();
    }

    private void rejectCall() {
        // Every public Timer scheduling or purge method routes here and throws, so script start
        // and stop are the only way in; cancel ends the timer's thread when the theme is released.
        throw new RuntimeException("com.telbenex.launcher.theme.lib.utils.Timer not support this method");
    }

    @Override
    public ScriptValue call(String op, ScriptValue... options) {
        if (NAME_START.equals(op)) {
            if (!running) {
                running = true;
                startTask();
            }
        } else if (NAME_STOP.equals(op)) {
            if (running) {
                stopTask();
                running = false;
            }
        }
        return null;
    }

    /**
     * Sets the parent host.
     *
     * @param host The theme manager that each run is posted to.
     */
    public void setHost(ThemeManager host) {
        this.host = host;
    }

    /**
     * Sets the timer callback for after the handler has ran.
     *
     * @param scriptCallback The handler object instance.
     */
    public void setCallback(ScriptEngine scriptCallback) {
        this.scriptCallback = scriptCallback;
        // Must be called before the timer runs; TaskCallback reads callbackId and scriptCallback.
        this.callbackId = this.scriptCallback.createCommand();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public int purge() {
        rejectCall();
        return 0;
    }

    @Override
    public void schedule(TimerTask task, long delay) {
        rejectCall();
    }

    @Override
    public void schedule(TimerTask task, long d, long period) {
        rejectCall();
    }

    @Override
    public void schedule(TimerTask task, Date when) {
        rejectCall();
    }

    @Override
    public void schedule(TimerTask task, Date when, long period) {
        rejectCall();
    }

    @Override
    public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
        rejectCall();
    }

    @Override
    public void scheduleAtFixedRate(TimerTask task, Date firstTime, long period) {
        rejectCall();
    }

}
