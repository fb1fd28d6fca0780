/*
 * Holds one process-wide handle on the application context for the script engine and names the
 * broadcast action and extras the engine answers with. It also lays out every script's files under
 * the app's files folder as scripts/<id>/<id>.xsp for the script and scripts/<id>/<id>.chk for its
 * checksum. The path helpers are static and read AppContext rather than the instance, so they work
 * before getInstance is first called. They also create the script's folder as a side effect.
 * rotateScriptView is the only instance method and goes through the engine proxy.
 */
package com.pridezo.scriptengine;

import android.content.Context;

import com.fenbevik.engine.IScriptEngineRunner;
import com.fenbevik.engine.ScriptEngineRunnerProxy;
import com.pridezo.device.AppContext;

import java.io.File;

/**
 * The app's side of the script engine in this process: where script files are kept, the broadcast
 * the engine answers with, and the engine's views.
 */
public class ScriptRunner {
    /** The action of the engine's callback broadcasts. */
    public static final String ACTION_SCRIPT_UI_RECEIVER = "com.pridezo.scriptengine.ACTION_SCRIPT_UI_RECEIVER";
    /** Broadcast extras: the callback kind (CALLBACK_INIT or CALLBACK_PLAY), its event code and two arguments. */
    public static final String EXTRA_CALLBACK_TYPE = "callback_type";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_ARG1 = "arg1";
    public static final String EXTRA_ARG2 = "arg2";
    public static final int CALLBACK_INIT = 0;
    public static final int CALLBACK_PLAY = 1;

    /** Set by AppInitializer: scripts are run only once the app has been initialized. */
    public static boolean enabled = false;
    /** Set by AppInitializer: how often the engine retries its start. */
    public static int retryCount = 0;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ScriptRunner sInstance;
    private final Context mContext;

    /** What ScriptRequest.downloadScript fetched: the script file and its checksum file, or the engine's own path. */
    public static class ScriptDownloadResult {
        public int resultCode;
        public String scriptPath;
        public String checksum;
        public String data;
    }

    private ScriptRunner(Context context) {
        // The singleton outlives any activity, so it keeps the application context rather than the
        // one passed in, which may be an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads racing on the first call still get one instance; the context
     * passed on later calls is ignored.
     */
    public static synchronized ScriptRunner getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScriptRunner(context);
        }
        return sInstance;
    }

    /** The engine's views are laid out for one orientation; hiding and showing them again lays them out anew. */
    public void rotateScriptView() {
        IScriptEngineRunner runner = ScriptEngineRunnerProxy.newInstance(mContext);
        runner.hideAllView();
        runner.showAllView();
    }

    /** The folder holding every file of one script. */
    public static String getScriptPath(int scriptId) {
        // For script 42 this is <filesDir>/scripts/42. No folder is created here, unlike the file
        // helpers below.
        return new File(AppContext.getContext().getFilesDir(), "scripts/" + scriptId).getPath();
    }

    /** The script's checksum file. */
    public static String getSmallScriptPath(int scriptId) {
        // For script 42 this gives <filesDir>/scripts/42/42.chk, and the folder is made if
        // missing.
        return scriptFile(scriptId, scriptId + ".chk");
    }

    /** The script file itself. */
    public static String getScriptFilePath(int scriptId) {
        return scriptFile(scriptId, scriptId + ".xsp");
    }

    /**
     * Creates the script's folder first, so a caller can open the returned path for writing at
     * once; mkdirs does nothing when the folder already exists.
     */
    private static String scriptFile(int scriptId, String name) {
        File dir = new File(getScriptPath(scriptId));
        dir.mkdirs();
        return new File(dir, name).getPath();
    }
}
