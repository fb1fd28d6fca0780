/*
 * Detects vivo phones and opens this app's permission page, trying two
 * SoftPermissionDetailActivity classes with the packagename extra, then the security app's main
 * screen without it.
 */
package com.pridezo.rom;

import android.app.Activity;

/** vivo (Funtouch OS): i Manager's page per app. */
public class VivoRom {
    public static boolean isCurrent() {
        return RomPages.isMaker("vivo");
    }

    public static void openPermissionPage(Activity activity) {
        RomPages.open(activity,
                RomPages.component("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity")
                        .putExtra("packagename", activity.getPackageName()),
                RomPages.component("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity")
                        .putExtra("packagename", activity.getPackageName()),
                RomPages.component("com.iqoo.secure", "com.iqoo.secure.MainActivity"));
    }
}
