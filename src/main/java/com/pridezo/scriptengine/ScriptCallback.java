/*
 * Receives the script engine's two channels back to the app: broadcast intents and numbered
 * commands with their arguments.
 */
package com.pridezo.scriptengine;

import android.content.Intent;

/**
 * What the script engine calls back: its broadcasts (action ScriptRunner.ACTION_SCRIPT_UI_RECEIVER)
 * arrive at onCallback, and requests it makes of the app arrive at dispatchCallback.
 */
public interface ScriptCallback {
    void onCallback(Intent intent);

    void dispatchCallback(int cmd, Object... values);
}
