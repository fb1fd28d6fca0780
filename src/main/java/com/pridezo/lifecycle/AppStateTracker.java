/*
 * Debounces foreground checks. Each update() call cancels any pending check and schedules a new
 * one on the main looper, so only the last call in a burst of screen changes is evaluated. The
 * check asks the system for this process's importance and logs only when the result differs from
 * the last state seen.
 */
package com.pridezo.lifecycle;

import android.app.ActivityManager;
import android.os.Handler;
import android.os.Looper;

import com.pridezo.log.Logger;

/**
 * Tracks whether the app is in the foreground. Every screen calls {@link #update()} when it resumes and when it
 * pauses; the state is read a moment later, once the next screen has resumed or the app has gone to the
 * background, from the importance the system gives this process. A change is logged.
 */
public class AppStateTracker {
    private static final String TAG = "AppStateTracker";
    /**
     * A resume that follows a pause within 500 ms cancels the pending check, so switching screens
     * gives one check, not two.
     */
    private static final long SETTLE_DELAY_MS = 500;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first check, so that first check always logs.
     */
    private static Boolean foreground;

    private static final Runnable check = new Runnable() {
        @Override
        public void run() {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            // A lower importance value means more important, so anything at or below
            // IMPORTANCE_FOREGROUND counts as foreground.
            boolean now = info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            if (foreground == null || foreground != now) {
                foreground = now;
                Logger.log(TAG, now ? "app in foreground" : "app in background");
            }
        }
    };

    public static void update() {
        handler.removeCallbacks(check);
        handler.postDelayed(check, SETTLE_DELAY_MS);
    }
}
