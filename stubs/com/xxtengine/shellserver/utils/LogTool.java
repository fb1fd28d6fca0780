/*
 * STAND-IN for the outside script engine's log switch (com.xxtengine.shellserver.utils.LogTool).
 * The real engine is a dex loaded at run time and can't be had; this keeps the switch the app
 * hands over (ScriptEngineRunnerProxy.setScriptEngineLogTool) and logs through android.util.Log.
 */
package com.xxtengine.shellserver.utils;

import android.util.Log;

public class LogTool {
    private static int sLevel = Log.INFO;
    private static boolean sOpen = false;

    public static void setLogOpen(int level, boolean open) {
        sLevel = level;
        sOpen = open;
    }

    public static void log(String tag, String msg) {
        if (sOpen && sLevel <= Log.INFO) {
            Log.i(tag, msg);
        }
    }
}
