/*
 * Wraps an InstallReceiver so that subclasses receive package add and remove notices through two
 * overridable methods, which by default only log the package name. Nothing is heard until register
 * is called with a context.
 */
package com.pridezo.floatclient;

import android.content.Context;

import com.pridezo.apps.InstallReceiver;
import com.pridezo.log.Logger;

/**
 * Once registered, hears the system's package added/removed broadcasts and hands each package name
 * to onGameInstalled / onGameUninstalled. Subclasses extend these hooks to act on the change.
 */
public class PackageInstallObserver {
    private static final String TAG = "PackageInstallObserver";

    private final InstallReceiver installReceiver = new InstallReceiver() {
        @Override
        protected void onAppInstalled(Context context, String packageName) {
            onGameInstalled(packageName);
        }

        @Override
        protected void onAppUninstalled(Context context, String packageName) {
            onGameUninstalled(packageName);
        }
    };

    public void register(Context context) {
        // The filter comes from InstallReceiver. Because no handler is given, the callbacks run on
        // the main thread of the registering context.
        context.registerReceiver(installReceiver, InstallReceiver.getIntentFilter());
    }

    /**
     * Subclasses such as the main-process observer extend this hook. Calling super keeps the log
     * line.
     */
    public void onGameInstalled(String packageName) {
        Logger.log(TAG, "installed " + packageName);
    }

    public void onGameUninstalled(String packageName) {
        Logger.log(TAG, "uninstalled " + packageName);
    }
}
