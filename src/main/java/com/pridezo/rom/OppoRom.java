/*
 * Detects OPPO, realme and OnePlus phones, checks whether this app may draw over other apps, and
 * opens the ColorOS floating-window list by trying three known activity names in turn.
 */
package com.pridezo.rom;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.lang.reflect.Method;

/** OPPO (ColorOS): its security center lists the apps that may float. */
public class OppoRom {
    /** AppOpsManager's op for drawing over other apps (hidden constant OP_SYSTEM_ALERT_WINDOW). */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean isCurrent() {
        return RomPages.isMaker("OPPO", "realme", "OnePlus");
    }

    public static boolean hasPermission(Activity activity) {
        // From API 23 the public Settings.canDrawOverlays answers directly.
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(activity);
        }
        try {
            AppOpsManager manager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            // Below API 23 checkOp(int, int, String) is not public, so it is found by reflection;
            // any failure, a null manager included, reads as no permission.
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Process.myUid(), activity.getPackageName());
            // Only MODE_ALLOWED counts; every other mode reads as denied.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openPermissionPage(Activity activity) {
        // No package extra is passed, because these pages list all apps.
        RomPages.open(activity,
                RomPages.component("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"),
                RomPages.component("com.color.safecenter", "com.color.safecenter.permission.floatwindow.FloatWindowListActivity"),
                RomPages.component("com.oppo.safe", "com.oppo.safe.permission.PermissionAppListActivity"));
    }
}
