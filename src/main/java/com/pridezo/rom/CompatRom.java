/*
 * Gathers the permission-page steps for Meizu phones and a generic overlay-settings opener. Each
 * method hands its intents to RomPages, which starts the first one an activity answers; prepare
 * shows the shared tip toast.
 */
package com.pridezo.rom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Meizu (Flyme), whose security app has a page per app; also the system's own overlay page, which
 * every ROM has from API 23 on.
 */
public class CompatRom {
    /** Opens the system page that lets this app draw over others; false when there is none. */
    public static boolean openOverlaySettings(Activity activity) {
        // Below API 23 ACTION_MANAGE_OVERLAY_PERMISSION does not exist, so false is returned
        // without starting anything.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        // The "package:" Uri makes the settings page open on this app's own entry.
        return RomPages.open(activity, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }

    public static boolean isCurrent() {
        return RomPages.isMaker("Meizu");
    }

    public static void prepare(Activity activity) {
        RomPages.showTip(activity);
    }

    public static void openPermissionPage(Activity activity) {
        // Tries the SHOW_APPSEC action first, then names AppSecActivity directly; both carry
        // packageName so the page opens on this app.
        RomPages.open(activity,
                new Intent("com.meizu.safe.security.SHOW_APPSEC").addCategory(Intent.CATEGORY_DEFAULT)
                        .putExtra("packageName", activity.getPackageName()),
                RomPages.component("com.meizu.safe", "com.meizu.safe.security.AppSecActivity")
                        .putExtra("packageName", activity.getPackageName()));
    }
}
