/*
 * Manages the downloadable script engine. loadDexEngine makes the classes in engine/engine.dex
 * loadable through the app's own class loader, and checkAndUpdate reads a two-line answer and
 * downloads a different dex. A stored data version records which dex is on disk. A download goes
 * to a .tmp file first and replaces the old dex only after it completes and the rename succeeds.
 */
package com.pridezo.scriptengine;

import android.content.Context;

import com.fenbevik.engine.ScriptEngineRunnerProxy;
import com.pridezo.cloud.EventCallbacks;
import com.pridezo.cloud.FileDownloader;
import com.pridezo.device.AppContext;
import com.pridezo.log.Logger;
import com.pridezo.net.RequestSender;
import com.pridezo.prefs.PreferenceStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

/**
 * Keeps the script engine's dex in the files dir and updates it. The update check answers with two
 * lines, the newest data version and the address of its dex; an empty answer means no update.
 */
public class ScriptEngineUpdater {
    private static final String TAG = "ScriptEngineUpdater";
    /**
     * Preference key for the version of the dex on disk; the value reads "0" until the first
     * successful update.
     */
    private static final String KEY_DATA_VERSION = "SCRIPT_ENGINE_DATA_VERSION";

    public interface UpdateCallback {
        void onResult(boolean hasUpdate, boolean hasUpdateSucc);
    }

    private static File getEngineDex(Context context) {
        return new File(context.getFilesDir(), "engine/engine.dex");
    }

    /**
     * Loads the engine from its dex when its classes are not in the app itself, and adds the dex to
     * the app's class loader so that the engine's classes are found by name from then on.
     */
    public static void loadDexEngine(Context context) {
        File dex = getEngineDex(context);
        if (!dex.exists()) {
            Logger.log(TAG, "loadDexEngine: no engine dex at " + dex.getPath());
            return;
        }
        // The private directory where the DexClassLoader writes its optimized output.
        File optimized = context.getDir("engine_odex", Context.MODE_PRIVATE);
        try {
            // The app's loader is the parent, so classes the app already has are found there
            // before the dex is searched.
            ClassLoader loader = new DexClassLoader(dex.getPath(), optimized.getPath(), null, context.getClassLoader());
            // Loading the engine class makes the dex open now, so a broken dex fails here, before
            // the app's loader is changed.
            loader.loadClass(ScriptEngineRunnerProxy.CLASS_NAME_TENGINE);
            // Both loaders are BaseDexClassLoader instances; their private pathList holds the
            // dexElements array, which is searched in order.
            Object appPathList = getField(BaseDexClassLoader.class, "pathList").get(context.getClassLoader());
            Object dexPathList = getField(BaseDexClassLoader.class, "pathList").get(loader);
            Field elementsField = getField(appPathList.getClass(), "dexElements");
            Object appElements = elementsField.get(appPathList);
            Object dexElements = elementsField.get(dexPathList);
            int appCount = Array.getLength(appElements);
            int dexCount = Array.getLength(dexElements);
            // The app's elements stay first: e.g. 3 app elements and 1 engine element give an
            // array of 4, and a class found in both still comes from the app.
            Object merged = Array.newInstance(appElements.getClass().getComponentType(), appCount + dexCount);
            System.arraycopy(appElements, 0, merged, 0, appCount);
            System.arraycopy(dexElements, 0, merged, appCount, dexCount);
            // From here on the app's own loader also searches the engine dex, so the engine's
            // classes are found by name without the new loader.
            elementsField.set(appPathList, merged);
            Logger.log(TAG, "loadDexEngine: engine loaded from " + dex.getPath());
        } catch (Throwable e) {
            Logger.logError(TAG, e);
        }
    }

    private static Field getField(Class<?> cls, String name) throws NoSuchFieldException {
        // getDeclaredField sees only fields that the given class itself declares, which is why
        // pathList is looked up on BaseDexClassLoader.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static String getDataVersion(Context context) {
        return PreferenceStore.getString(KEY_DATA_VERSION, "0");
    }

    /** The engine's version and the version of its data, as shown on the About page. */
    public static String getVersionInfo() {
        Context context = AppContext.getContext();
        // E.g. engine version "2.1" and data version "15" give "2.1(15)".
        return ScriptEngineRunnerProxy.newInstance(context).getEngineVersion() + "(" + getDataVersion(context) + ")";
    }

    /** Asks the update address (under the backend root) on a background thread and downloads a newer engine; the callback runs on that thread. */
    public static void checkAndUpdate(final Context context, final String url, final UpdateCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean hasUpdate = false;
                boolean hasUpdateSucc = false;
                try {
                    String[] answer = fetch(url);
                    // The stored version is compared with plain string inequality, so any
                    // different answer, older or newer, starts a download; an answer with fewer
                    // than two lines leaves both flags false.
                    if (answer.length >= 2 && !answer[0].equals(getDataVersion(context))) {
                        hasUpdate = true;
                        File dex = getEngineDex(context);
                        // Creates the engine directory on the first update, because getEngineDex
                        // points inside it.
                        dex.getParentFile().mkdirs();
                        File tmp = new File(dex.getPath() + ".tmp");
                        // The listener ignores progress; only the boolean result of download
                        // matters.
                        if (FileDownloader.download(answer[1], tmp.getPath(), new EventCallbacks.EventListener() {
                            @Override
                            public void onEvent(int max, int current, Object... args) {
                            }
                        }) && tmp.renameTo(dex)) {
                            // The version is stored only once the dex is in place, so after a
                            // failed download the old version remains and the next check tries
                            // again.
                            PreferenceStore.putString(KEY_DATA_VERSION, answer[0]);
                            hasUpdateSucc = true;
                        }
                    }
                } catch (Exception e) {
                    Logger.logError(TAG, e);
                }
                // The callback always runs, on this background thread; an exception thrown after
                // hasUpdate was set reports (true, false).
                callback.onResult(hasUpdate, hasUpdateSucc);
            }
        }).start();
    }

    private static String[] fetch(String url) throws Exception {
        // RequestSender resolves the url against the backend root before connecting.
        HttpURLConnection connection = (HttpURLConnection) new URL(RequestSender.resolveUrl(url)).openConnection();
        try {
            // Ten-second limits on connecting and reading keep the background thread from waiting
            // forever on a stalled server.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new String[0];
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                String version = reader.readLine();
                String dexUrl = reader.readLine();
                // A missing second line or a blank first line means no update; both lines are
                // trimmed, so spaces around the version never count as a difference.
                if (version == null || dexUrl == null || version.trim().isEmpty()) {
                    return new String[0];
                }
                return new String[]{version.trim(), dexUrl.trim()};
            } finally {
                reader.close();
            }
        } finally {
            // Runs on every path, including the early return for a non-200 response.
            connection.disconnect();
        }
    }
}
