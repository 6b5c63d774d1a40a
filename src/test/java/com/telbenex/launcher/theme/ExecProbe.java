package com.telbenex.launcher.theme;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Temporary probe (helper shell): can exec:java run Robolectric? Deleted after. */
public class ExecProbe {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(Run.class);
        System.out.println("probe ok=" + r.wasSuccessful() + " " + r.getFailures());
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            System.out.println("thread " + t.getName() + " daemon=" + t.isDaemon());
        }
        System.exit(0);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(application = Application.class)
    public static class Run {
        @Test
        public void start() {
            Activity a = Robolectric.buildActivity(Activity.class).setup().get();
            System.out.println("probe activity " + a + " assets " + a.getAssets());
            new Thread(() -> {}).start();
        }
    }
}
