/*
 * Static hooks for activity lifecycle, named events and reports, each of which only writes one log
 * line under the CrashReporter tag. Only onResume and onPause read their Context, and only to name
 * the caller's class.
 */
package com.pridezo.analytics;

import android.content.Context;

import com.pridezo.log.Logger;

import java.util.Map;

/**
 * Stand-in for the analytics / crash-report SDK the app reports to. The SDK is not part of this build: this class
 * has no SDK behind it and only writes each call it gets to the log.
 */
public class CrashReporter {
    private static final String TAG = "CrashReporter";

    public static void onResume(Context context) {
        Logger.log(TAG, "onResume " + name(context));
    }

    public static void onPause(Context context) {
        Logger.log(TAG, "onPause " + name(context));
    }

    public static void onExit(Context context) {
        Logger.log(TAG, "onExit");
    }

    public static void record(Context context, String event) {
        Logger.log(TAG, "record " + event);
    }

    public static void recordWithParams(Context context, String event, Map params) {
        // A null params map is logged as the word null.
        Logger.log(TAG, "record " + event + " " + params);
    }

    public static void report(Context context, String event, Map params) {
        Logger.log(TAG, "report " + event + " " + params);
    }

    /**
     * Tolerates a null context, so a lifecycle hook still logs. Uses the simple class name,
     * without its package, to keep log lines short.
     */
    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
