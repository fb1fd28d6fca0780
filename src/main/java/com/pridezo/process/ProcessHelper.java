/*
 * Finds the process of one of this app's services by scanning the system's list of running
 * services. A service matches only when both its class name and its package equal this app's, so a
 * same-named service of another app is skipped.
 */
package com.pridezo.process;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Finds the process a service of this app runs in. */
public class ProcessHelper {
    /** The pid of the process running the service, or 0 when the service is not running. */
    public static int getProcessId(Context context, Class serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        // Integer.MAX_VALUE asks for every running service rather than a capped number.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return 0;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // The null check on info.service keeps the class-name comparison from failing on an
            // entry without a component.
            if (info.service != null && serviceClass.getName().equals(info.service.getClassName())
                    && context.getPackageName().equals(info.service.getPackageName())) {
                return info.pid;
            }
        }
        return 0;
    }
}
