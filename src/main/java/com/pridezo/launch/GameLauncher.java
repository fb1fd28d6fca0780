/*
 * Static helpers that build an Intent or call a system service through the app-wide context. open
 * resolves the package's launch intent through the host package manager, starts it, shows the
 * float client's small point and reports to the optional callback. The other methods hand a
 * package name to the system's uninstall screen, its settings page or the activity manager.
 * installedPackages is shared state written by AppRegistry's install receiver.
 */
package com.pridezo.launch;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.pridezo.callback.LaunchCallback;
import com.pridezo.device.AppContext;
import com.pridezo.floatclient.FloatClient;
import com.pridezo.game.GameInfo;
import com.pridezo.log.Logger;
import com.pridezo.plugin.PluginHost;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Starts, stops and uninstalls games, and opens an app's system detail page. A game runs outside
 * the app: opening it starts its package's launch intent.
 */
public class GameLauncher {

    private static final String TAG = "GameLauncher";

    /** Packages installed while the app runs (filled by AppRegistry); the home list adds them. */
    public static final Set<String> installedPackages = new CopyOnWriteArraySet<String>();

    public static void open(GameInfo game, LaunchCallback callback) {
        Context context = AppContext.getContext();
        // Null when the package is not installed or has no launcher activity; control then falls
        // through to onFailure.
        Intent intent = PluginHost.getInstance().getHostPackageManager().getLaunchIntentForPackage(game.packageName);
        if (intent != null) {
            // NEW_TASK is required because the context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                // The game runs with the float window over it: its small point opens the script menu.
                FloatClient.getInstance().showSmallPoint();
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            } catch (ActivityNotFoundException e) {
                Logger.logError(TAG, e);
            }
        }
        if (callback != null) {
            callback.onFailure();
        }
    }

    /** Whether the process is the main process of a game, i.e. of another package than this app. */
    public static boolean isGameProcess(String processName, String packageName) {
        // For a package "pkg": the process "pkg" gives true, "pkg:remote" gives false because the
        // names differ, and this app's own package gives false.
        return packageName != null && packageName.equals(processName)
                && !packageName.equals(AppContext.getContext().getPackageName());
    }

    public static void stopApp(String packageName) {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // This only ends the package's background processes, and the app needs the
        // KILL_BACKGROUND_PROCESSES permission for it.
        am.killBackgroundProcesses(packageName);
    }

    /** Asks the system to uninstall the package. */
    public static void removeApp(String packageName) {
        // Opens the system's uninstall confirmation; no result comes back, and AppRegistry learns
        // of the removal from the uninstall broadcast.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    public static void openAppDetail(String packageName) {
        // Opens the system settings page for the package, outside this app's task.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }
}
