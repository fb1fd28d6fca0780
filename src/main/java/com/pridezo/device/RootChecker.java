package com.pridezo.device;

import android.content.Context;

import java.io.File;

/** Whether the device is rooted: an su binary on a usual path, or a superuser manager installed. */
public class RootChecker {
    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/",
            "/vendor/bin/", "/su/bin/", "/data/local/xbin/", "/data/local/bin/"};
    private static final String[] MANAGERS = {"eu.chainfire.supersu", "com.noshufou.android.su",
            "com.koushikdutta.superuser", "com.topjohnwu.magisk"};

    public static boolean isRooted(Context context) {
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        for (String pkg : MANAGERS) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (Exception e) {
                // not installed
            }
        }
        return false;
    }
}
