/*
 * Singleton used when the user quits. flush hands stored stats to the uploader. release kills
 * every other process of this app, found by the package name followed by a colon.
 */
package com.pridezo.cleanup;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.pridezo.cache.StatsReporter;
import com.pridezo.device.AppContext;

import java.util.List;

/**
 * Run when the user quits the app (the main process then kills itself): hands the stored events to
 * the uploader and ends the app's other processes (float window, script engine).
 */
public class ProcessCleaner {

    private static final ProcessCleaner instance = new ProcessCleaner();

    private ProcessCleaner() {
    }

    public static ProcessCleaner getInstance() {
        return instance;
    }

    public void flush() {
        StatsReporter.sendPending();
    }

    public void release() {
        Context context = AppContext.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Can be null, in which case nothing is killed.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        // Secondary processes are named package:suffix. The main process name has no colon, so it
        // never matches, and the myPid check skips the caller as well.
        String prefix = context.getPackageName() + ":";
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid != Process.myPid() && process.processName.startsWith(prefix)) {
                // killProcess takes effect here only for processes of the same app, which share
                // its uid.
                Process.killProcess(process.pid);
            }
        }
    }
}
