/*
 * A lazily created singleton that sends the user to the system's per-app setting for drawing over
 * other apps.
 */
package com.pridezo.overlay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system page where the user lets this app draw over other apps. Before API 23 there is
 * no such page and requestPermission throws, so the caller falls back to the ROM's own pages.
 */
public class OverlayPermissionManager {
    private static OverlayPermissionManager sInstance;

    public static synchronized OverlayPermissionManager getInstance() {
        if (sInstance == null) {
            sInstance = new OverlayPermissionManager();
        }
        return sInstance;
    }

    public void requestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            // Callers must catch this below API 23.
            throw new UnsupportedOperationException("no overlay permission page before API 23");
        }
        // The package URI opens the setting for this app rather than the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
