/*
 * Manager whose views are attached to the current activity's window. Activity callbacks drive it:
 * pausing clears ready and detaches every view while keeping the stack, so later calls queue in
 * pendingTasks. Resuming sets ready, re-attaches the stack for the resumed activity and posts the
 * queued tasks to the main handler.
 */
package com.pridezo.floatview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.pridezo.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Queue;
import java.util.Stack;

public class LocalFloatViewManager extends FloatViewManager {
    private static LocalFloatViewManager instance;
    /**
     * Weak, so this singleton does not keep a finished activity alive; getWindowManager returns
     * null once the activity is collected.
     */
    private WeakReference activityRef;

    private LocalFloatViewManager() {
    }

    public static LocalFloatViewManager getInstance() {
        if (instance == null) {
            synchronized (LocalFloatViewManager.class) {
                if (instance == null) {
                    instance = new LocalFloatViewManager();
                }
            }
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference(activity);
    }

    /**
     * Loads screen metrics and registers callbacks; only the created, resumed and paused events
     * are acted on.
     */
    public void registerLifecycle(Application application) {
        super.refreshBarSizes();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                setActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                onResumed(activity);

            }

            @Override
            public void onActivityPaused(Activity activity) {
                onPaused();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    protected void addViewToWindow(View view, WindowManager.LayoutParams layoutParams) {
        // An ordinary application window added through the activity's window manager, so no
        // overlay permission is involved.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        getWindowManager().addView(view, layoutParams);
    }

    public void onResumed(final Activity activity) {
        // ready is set before the queue is flushed, so tasks arriving from now on are posted
        // directly.
        ready = true;
        Logger.log("LocalFloatViewManager", "onActivityResumed");
        // This runnable is posted ahead of the flushed tasks, and the handler runs posts in order.
        // The stack is therefore re-attached before any queued add or remove runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.log("LocalFloatViewManager", "onActivityResumed runnable run");
                activityRef = new WeakReference(activity);
                Iterator it = viewStack.iterator();
                while (it.hasNext()) {
                    showStackEntry((StackEntry) it.next());
                }

                IBinder windowToken = activity.getWindow().getDecorView().getWindowToken();
                // Rebuild only after a rotation (needsRelayout) and only when the bottom view's
                // params carry a token other than this activity's window token.
                if (viewStack.size() > 0 && ((StackEntry) viewStack.get(0)).getFloatView().getWinLayoutParams().token != windowToken && LocalFloatViewManager.this.needsRelayout) {
                    rebuildStack();
                }
                // Cleared either way, so the next resume without a rotation only re-attaches.
                needsRelayout = false;
            }
        });
        for (Runnable runnable : (Queue<Runnable>) pendingTasks) {
            mainHandler.post(runnable);
        }
        pendingTasks.clear();
    }

    @Override
    protected void updateViewInWindow(View view, WindowManager.LayoutParams layoutParams) {
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        getWindowManager().updateViewLayout(view, layoutParams);
    }

    @Override
    protected WindowManager getWindowManager() {
        if (this.activityRef != null && this.activityRef.get() != null) {
            return ((Activity) this.activityRef.get()).getWindowManager();
        }
        return null;
    }

    public WeakReference getActivityRef() {
        return this.activityRef;
    }

    public void onPaused() {
        // Cleared first, so calls made while paused are queued until the next onResumed.
        this.ready = false;
        Logger.log("LocalFloatViewManager", "onActivityPaused");
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.log("LocalFloatViewManager", "onActivityPaused runnable run");
                // Views leave the window but stay in viewStack and are not destroyed, so onResumed
                // can add them back.
                for (FloatViewManager.StackEntry stackEntry : (Stack<FloatViewManager.StackEntry>) LocalFloatViewManager.this.viewStack) {
                    LocalFloatViewManager.this.removeStackEntryView(stackEntry);
                }
            }
        });
    }
}
