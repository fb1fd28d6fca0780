package com.pridezo.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/** Ends this app's own processes by process name (the main process is named after the package). */
public class ProcessKiller {

    public static void killProcess(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        int self = -1;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (processName.equals(info.processName)) {
                if (info.pid == Process.myPid()) {
                    self = info.pid;
                } else {
                    Process.killProcess(info.pid);
                }
            }
        }
        if (self != -1) {
            Process.killProcess(self);
        }
    }
}
