/*
 * The static flags decide which levels reach logcat. log and debug test them on every call, while
 * error and logError always write. buildLogLine formats a timestamped line for callers that write
 * logs somewhere else.
 */
package com.pridezo.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static logging to logcat. {@link #logEnabled} turns the ordinary lines off (errors always go out);
 * {@link #setDebugEnabled(boolean)} turns the debug-level lines on.
 */
public class Logger {
    public static boolean logEnabled = true;
    public static boolean debugEnabled = false;
    /** Lowest level written, handed on to the script engine's own log switch. */
    public static int logSwitch = Log.INFO;

    public static void setDebugEnabled(boolean debug) {
        debugEnabled = debug;
        // Keeps logSwitch in step with the debug flag: DEBUG when it is on, INFO otherwise.
        logSwitch = debug ? Log.DEBUG : Log.INFO;
    }

    public static boolean isLogOpen() {
        return logEnabled;
    }

    public static void log(String tag, String msg) {
        if (logEnabled) {
            // String.valueOf turns a null message into the text "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (logEnabled && debugEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static String buildLogLine(String tag, String msg) {
        // A new formatter is made on each call, so concurrent callers share no SimpleDateFormat
        // state, and Locale.US keeps the digits ASCII. The line is the time, a space, the tag, a
        // colon, the message and a newline.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        return time + " " + tag + ": " + msg + "\n";
    }
}
