/*
 * Keeps two maps of GameInfo keyed by package name. installedApps is rebuilt from the package
 * manager's launcher activities by prepare. savedGames is loaded from a JSON preference when the
 * singleton is built and written back on every add or remove. When a package is in both maps, both
 * hold the same GameInfo object, so a flag set through one shows in the other. Install broadcasts
 * rescan and uninstall broadcasts drop the entry, each then posting AppInstallEvent; getAddedGames
 * joins the two maps into the home list.
 */
package com.pridezo.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.pridezo.apps.InstallReceiver;
import com.pridezo.device.AppContext;
import com.pridezo.event.AppInstallEvent;
import com.pridezo.launch.GameLauncher;
import com.pridezo.log.Logger;
import com.pridezo.plugin.PluginHost;
import com.pridezo.prefs.PreferenceStore;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The games of the home list and the apps they are picked from.
 * <ul>
 * <li>installed apps: the launchable, non-system apps of the package manager, by package name;</li>
 * <li>saved games: the games the user added to or removed from the home list, kept in the
 * preferences in the order they were added. A removed game stays saved (flagged {@code removed}) so
 * that it is not added again on its own.</li>
 * </ul>
 * One {@link GameInfo} stands for a package in both. Install and uninstall broadcasts update the
 * installed apps and post {@link AppInstallEvent}.
 */
public class AppRegistry {

    private static final String TAG = "AppRegistry";
    /**
     * Preference key holding savedGames as a JSON array of objects with packageName, name, removed
     * and gameId.
     */
    private static final String PREF_SAVED_GAMES = "app_registry_saved_games";

    private static AppRegistry instance;

    /**
     * A concurrent map, because the uninstall handler and getGames touch it without taking the
     * registry's lock.
     */
    private final Map<String, GameInfo> installedApps = new ConcurrentHashMap<String, GameInfo>();
    /**
     * LinkedHashMap keeps insertion order, which is the order written to and read back from the
     * preference; putting an existing key again keeps its first position.
     */
    private final Map<String, GameInfo> savedGames = new LinkedHashMap<String, GameInfo>();

    private final InstallReceiver installReceiver = new InstallReceiver() {
        @Override
        protected void onAppInstalled(Context context, String packageName) {
            // The static set is updated first, then a full rescan picks up the new package's label
            // and path.
            GameLauncher.installedPackages.add(packageName);
            prepare();
            EventBus.getDefault().post(new AppInstallEvent());
        }

        @Override
        protected void onAppUninstalled(Context context, String packageName) {
            GameLauncher.installedPackages.remove(packageName);
            // Only the installed entry goes; a saved record stays, so the game drops off
            // getAddedGames until it is installed again.
            installedApps.remove(packageName);
            EventBus.getDefault().post(new AppInstallEvent());
        }
    };

    public interface LoadCallback {
        /**
         * Raw List; loadGames passes the List of GameInfo from getAddedGames.
         */
        void onLoaded(List list);

        void onLoadFailed();
    }

    private AppRegistry() {
        readSavedGames();
        // The receiver stays registered for the life of the singleton; nothing here unregisters
        // it.
        AppContext.getContext().registerReceiver(installReceiver, InstallReceiver.getIntentFilter());
    }

    public static synchronized AppRegistry getInstance() {
        if (instance == null) {
            instance = new AppRegistry();
        }
        return instance;
    }

    /**
     * Scans the installed apps again and hands the games on the home list to the callback, on the
     * caller's thread.
     */
    public void loadGames(LoadCallback callback) {
        // Both the scan and the list building are inside the try, so a failing scan gives
        // onLoadFailed rather than a list built from stale data; either callback runs before
        // loadGames returns.
        List games;
        try {
            prepare();
            games = getAddedGames();
        } catch (RuntimeException e) {
            // The package manager's binder call can fail, e.g. with a reply too large.
            Logger.logError(TAG, e);
            callback.onLoadFailed();
            return;
        }
        callback.onLoaded(games);
    }

    /** Installed apps by package name, scanned on first use. */
    public Map<String, GameInfo> getGames() {
        // Only an empty map triggers a scan, so on a device with no matching apps every call scans
        // again.
        if (installedApps.isEmpty()) {
            prepare();
        }
        return installedApps;
    }

    /** Scans the package manager for the installed apps. */
    public synchronized void prepare() {
        PackageManager pm = PluginHost.getInstance().getHostPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Set<String> found = new HashSet<String>();
        // One package can have several launcher activities; the found set below handles each
        // package only once.
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(launcher, 0)) {
            ApplicationInfo app = resolveInfo.activityInfo.applicationInfo;
            // Skips preinstalled system apps unless they have been updated; for example, a system
            // app with FLAG_UPDATED_SYSTEM_APP set is kept.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                continue;
            }
            if (found.add(app.packageName)) {
                // The saved record is preferred so the installed map shares the object the
                // preference describes; otherwise the previous scan's object is reused, and only a
                // new package gets a fresh GameInfo.
                GameInfo game = savedGames.get(app.packageName);
                if (game == null) {
                    game = installedApps.get(app.packageName);
                }
                if (game == null) {
                    game = new GameInfo();
                    game.packageName = app.packageName;
                }
                // Label and path are refreshed on every scan, replacing any name that was read
                // from the preference.
                game.name = String.valueOf(app.loadLabel(pm));
                game.sourceDir = app.sourceDir;
                installedApps.put(app.packageName, game);
            }
        }
        // Drops every package this scan did not find, such as uninstalled or no longer launchable
        // apps.
        installedApps.keySet().retainAll(found);
    }

    /** The saved record of a package (also when removed), or null. */
    public synchronized GameInfo getGame(String packageName) {
        // Looks only at savedGames, so an installed package that was never added or removed gives
        // null.
        return savedGames.get(packageName);
    }

    /** Saved games not removed, installed or not. */
    public synchronized List<GameInfo> getSavedGames() {
        List<GameInfo> games = new ArrayList<GameInfo>();
        for (GameInfo game : savedGames.values()) {
            if (!game.removed) {
                games.add(game);
            }
        }
        return games;
    }

    /** Saved games not removed that are installed: the games of the home list. */
    public synchronized List<GameInfo> getAddedGames() {
        List<GameInfo> games = new ArrayList<GameInfo>();
        for (GameInfo game : savedGames.values()) {
            // A saved, not-removed game whose package is missing from installedApps, for example
            // after an uninstall, is left out.
            if (!game.removed && installedApps.containsKey(game.packageName)) {
                games.add(game);
            }
        }
        return games;
    }

    public synchronized void addGame(GameInfo game) {
        game.removed = false;
        putSaved(game);
    }

    public synchronized void removeGame(GameInfo game) {
        game.removed = true;
        putSaved(game);
    }

    private void putSaved(GameInfo game) {
        savedGames.put(game.packageName, game);
        // The installed entry is replaced only when the package is installed, so both maps hold
        // this same object; a game that is not installed is saved but not made installed.
        if (installedApps.containsKey(game.packageName)) {
            installedApps.put(game.packageName, game);
        }
        writeSavedGames();
    }

    private void readSavedGames() {
        String json = PreferenceStore.getString(PREF_SAVED_GAMES, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                GameInfo game = new GameInfo();
                // getString throws when packageName is missing; the catch then stops reading, and
                // the items already read are kept.
                game.packageName = item.getString("packageName");
                game.name = item.optString("name");
                // optBoolean and optString give false and "" for missing keys.
                game.removed = item.optBoolean("removed");
                game.gameId = item.optString("gameId");
                savedGames.put(game.packageName, game);
            }
        } catch (JSONException e) {
            Logger.logError(TAG, e);
        }
    }

    private void writeSavedGames() {
        JSONArray array = new JSONArray();
        try {
            for (GameInfo game : savedGames.values()) {
                JSONObject item = new JSONObject();
                item.put("packageName", game.packageName);
                // org.json drops a key whose value is null, so a null name is stored as absent and
                // comes back as "" from optString.
                item.put("name", game.name);
                item.put("removed", game.removed);
                item.put("gameId", game.gameId);
                array.put(item);
            }
        } catch (JSONException e) {
            Logger.logError(TAG, e);
            // On failure the stored preference keeps its previous value.
            return;
        }
        PreferenceStore.putString(PREF_SAVED_GAMES, array.toString());
    }
}
