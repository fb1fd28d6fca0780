/*
 * A singleton that returns the PackageManager of the app context, fetched anew on each call.
 */
package com.pridezo.plugin;

import android.content.pm.PackageManager;

import com.pridezo.device.AppContext;

/**
 * Hands out the package manager through which games are looked up and launched. Games run outside
 * the app, so this is the package manager of the app's own context.
 */
public class PluginHost {

    private static final PluginHost instance = new PluginHost();

    private PluginHost() {
    }

    public static PluginHost getInstance() {
        return instance;
    }

    public PackageManager getHostPackageManager() {
        return AppContext.getContext().getPackageManager();
    }
}
