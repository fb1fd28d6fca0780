package com.pridezo.aidl;

import android.content.res.Configuration;

// What the main process's hub tells every bound client.
interface ClientCallback {
    String getProcessName();

    String getPackageName();

    void onConfigurationChanged(in Configuration newConfig);

    void onGameInstalled(String packageName);

    void onGameUninstalled(String packageName);

    void onLogin();

    void onLogout();

    void onRecordedGameChange();

    void onScriptAdd(int scriptId);

    void onScriptModeChange();

    void onScriptRemove(int scriptId);

    void onUserInfoChange();
}
