/*
 * Keeps a process-wide list of live activities, fed by lifecycle callbacks from register. Creation
 * and each resume move an activity to the end of the list, and destruction removes it, so the last
 * entry is the one most recently shown. Every read and write locks the list, because callers may
 * ask for the top activity from any thread. getContext and the other getters fall back on the
 * Application held by AppContext.
 */
package com.pridezo.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pridezo.device.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the activities of this process that are alive, the last created or resumed one on top.
 * {@link #register(Application)} is called by the Application class at start.
 */
public class ActivityHolder {
    /**
     * Ordered from oldest to newest shown. It holds strong references until onActivityDestroyed
     * removes them.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                moveToTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                moveToTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    activities.remove(activity);
                }
            }
        });
    }

    private static void moveToTop(Activity activity) {
        synchronized (activities) {
            // Removing first keeps each activity in the list only once. For example, with [A, B],
            // resuming A gives [B, A] instead of [A, B, A].
            activities.remove(activity);
            activities.add(activity);
        }
    }

    /** The activity on top, or null when this process has none alive. */
    public static Activity getTopActivity() {
        synchronized (activities) {
            // The last element is the top. An empty list gives null rather than an exception.
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    public static boolean hasActivity() {
        return getTopActivity() != null;
    }

    /** With no activity alive (as in the float and script processes) views are made with the Application context. */
    public static boolean shouldUseAppContext() {
        return !hasActivity();
    }

    /** The activity on top, or the Application when there is none. */
    public static Context getContext() {
        Activity top = getTopActivity();
        return top != null ? top : AppContext.getContext();
    }

    public static Application getApplication() {
        return AppContext.getContext();
    }

    public static PackageManager getPackageManager() {
        return AppContext.getContext().getPackageManager();
    }
}
