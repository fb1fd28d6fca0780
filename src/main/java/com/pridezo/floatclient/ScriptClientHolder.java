/*
 * Hands other code this process's script client, which is always the ScriptClientDispatcher
 * singleton.
 */
package com.pridezo.floatclient;

import com.pridezo.aidl.IScriptClient;

/** The script client of this process (what ScriptContentProvider2 hands out and binds to the hub). */
public class ScriptClientHolder {
    public static IScriptClient getClient() {
        return ScriptClientDispatcher.getInstance();
    }
}
