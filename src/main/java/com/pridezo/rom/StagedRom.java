/*
 * Detects Huawei or Honor phones. prepare shows the shared tip toast, and openPermissionPage tries
 * the overlay monitor, the notification manager and then the phone manager's main screen, stopping
 * at the first that starts.
 */
package com.pridezo.rom;

import android.app.Activity;

/** Huawei (EMUI): the phone manager lists every app, so the user is told first which one to switch on. */
public class StagedRom {
    public static boolean isCurrent() {
        return RomPages.isMaker("Huawei", "Honor");
    }

    public static void prepare(Activity activity) {
        RomPages.showTip(activity);
    }

    public static void openPermissionPage(Activity activity) {
        RomPages.open(activity,
                RomPages.component("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"),
                RomPages.component("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity"),
                RomPages.component("com.huawei.systemmanager", "com.huawei.systemmanager.mainscreen.MainScreenActivity"));
    }
}
