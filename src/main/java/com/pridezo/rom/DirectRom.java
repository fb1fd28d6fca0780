/*
 * Detects Xiaomi or Redmi phones and opens MIUI's permission editor for this app, trying two
 * explicit editor activities and then the editor's action. Every intent carries extra_pkgname so
 * the editor lands on this app.
 */
package com.pridezo.rom;

import android.app.Activity;
import android.content.Intent;

/** Xiaomi (MIUI): its permission editor opens straight on this app's page. */
public class DirectRom {
    public static boolean isCurrent() {
        return RomPages.isMaker("Xiaomi", "Redmi");
    }

    public static void openPermissionPage(Activity activity) {
        RomPages.open(activity,
                RomPages.component("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                        .putExtra("extra_pkgname", activity.getPackageName()),
                RomPages.component("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
                        .putExtra("extra_pkgname", activity.getPackageName()),
                new Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", activity.getPackageName()));
    }
}
