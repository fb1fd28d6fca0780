/*
 * Abstract receiver that turns package added and removed broadcasts into onAppInstalled and
 * onAppUninstalled calls with the package name. Subclasses implement both methods and register
 * with getIntentFilter.
 */
package com.pridezo.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * Receives the system's package added/removed broadcasts and hands the package name on. An update
 * (a removal followed by an addition, both flagged as replacing) counts as an install only.
 */
public abstract class InstallReceiver extends BroadcastReceiver {

    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // For a URI such as package:com.example.app, the scheme-specific part is the bare package
        // name.
        String packageName = data.getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            onAppInstalled(context, packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            onAppUninstalled(context, packageName);
        }
    }

    protected abstract void onAppInstalled(Context context, String packageName);

    protected abstract void onAppUninstalled(Context context, String packageName);
}
