/*
 * A singleton package observer that first lets the base class handle each install or uninstall and
 * then forwards the package name to InstallManager listeners, with code 1001 for an install and
 * 1003 for an uninstall. An install also sends a 1011 statistic carrying the package name, but
 * only when ActivityHolder reports an activity.
 */
package com.pridezo.gamelaunch;

import com.pridezo.cache.StatsReporter;
import com.pridezo.download.InstallManager;
import com.pridezo.codec.StringDecoder;
import com.pridezo.floatclient.PackageInstallObserver;
import com.pridezo.app.ActivityHolder;

/**
 * Game process provider for monitoring game install/uninstall events.
 * Notifies listeners and reports statistics about game installation changes.
 */
public class GameInstallObserver extends PackageInstallObserver {

    private static GameInstallObserver instance;

    private GameInstallObserver() {
    }

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each building their own observer.
     */
    public static GameInstallObserver getInstance() {
        if (instance == null) {
            synchronized (GameInstallObserver.class) {
                if (instance == null) {
                    instance = new GameInstallObserver();
                }
            }
        }
        return instance;
    }

    @Override
    public void onGameInstalled(String gamePkg) {
        super.onGameInstalled(gamePkg);

        // Notify install manager about installation
        InstallManager.getInstance().notifyListeners(gamePkg, 1001);

        // With no activity held, the 1011 report is skipped, but the listener notification above
        // has already gone out.
        if (ActivityHolder.hasActivity()) {
            StatsReporter.getInstance().newBuilder()
                    .put(StringDecoder.decode(""), gamePkg)
                    .report(1011);
        }
    }

    @Override
    public void onGameUninstalled(String packageName) {
        super.onGameUninstalled(packageName);

        // Notify install manager about uninstallation
        InstallManager.getInstance().notifyListeners(packageName, 1003);
    }
}
