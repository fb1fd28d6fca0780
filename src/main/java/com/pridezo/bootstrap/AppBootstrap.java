/*
 * Sends the launch event to StatsReporter the first time reportLaunch runs in a process, and
 * ignores every later call.
 */
package com.pridezo.bootstrap;

import android.app.Activity;

import com.pridezo.cache.StatsReporter;

/**
 * Reports the start of the app, once per process, when its first screen is created.
 */
public class AppBootstrap {

    /** Event code of an app start (the home screen's series, 12xx). */
    static final int EVENT_LAUNCH = 1201;

    /**
     * Static, so the once-per-process rule holds across activities. The synchronized reportLaunch
     * makes the check and the set atomic.
     */
    private static boolean reported;

    public static synchronized void reportLaunch(Activity activity) {
        if (reported) {
            return;
        }
        reported = true;
        StatsReporter.getInstance().report(EVENT_LAUNCH);
    }
}
