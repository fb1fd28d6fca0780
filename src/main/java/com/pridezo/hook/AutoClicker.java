/*
 * Reads the installed versionCode of the game's package from the host package manager and compares
 * it with a fixed ceiling.
 */
package com.pridezo.hook;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pridezo.game.GameInfo;
import com.pridezo.plugin.PluginHost;

/**
 * The auto-clicker hooks into one app (the home tile with the lucky-money icon) and works only up
 * to a version of that app.
 */
public class AutoClicker {

    /** Highest versionCode of the hooked app the auto-clicker supports. */
    static final int MAX_SUPPORTED_VERSION_CODE = 1380;

    /** Whether the installed version of the game is one the auto-clicker supports. */
    public static boolean isUnderLimit(GameInfo game) {
        try {
            PackageInfo info = PluginHost.getInstance().getHostPackageManager().getPackageInfo(game.packageName, 0);
            // The limit is inclusive: versionCode 1380 passes and 1381 does not.
            return info.versionCode <= MAX_SUPPORTED_VERSION_CODE;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed counts as unsupported.
            return false;
        }
    }
}
