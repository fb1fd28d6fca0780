package com.pridezo.aidl;

import android.content.res.Configuration;

// The main process's binder hub: clients of the other processes bind here by key, and each notify
// call is passed on to every bound client.
interface IScriptService {
    void bind(String key, IBinder service);

    void unbind(String key);

    IBinder getService(String key);

    void notifyConfigurationChanged(in Configuration newConfig);

    void notifyGameInstalled(String packageName);

    void notifyGameUninstalled(String packageName);

    void notifyLogin();

    void notifyLogout();

    void notifyRecordedGameChange();

    void notifyScriptAdd(int scriptId);

    void notifyScriptModeChange();

    void notifyScriptRemove(int scriptId);

    void notifyScriptRun(String packageName, int scriptId);

    void notifyScriptStop(String packageName, int scriptId);

    void notifyUserInfoChange();

    void notifyVolumeChange(boolean isVolumeUp);
}
