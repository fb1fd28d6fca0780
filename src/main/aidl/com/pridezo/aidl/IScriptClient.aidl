package com.pridezo.aidl;

// The script process's client: runs and stops scripts through the engine.
interface IScriptClient {
    boolean isScriptRunning();

    void onEnvironmentReady();

    void onScriptError();

    void onVolumeChange(boolean isVolumeUp);

    void restartFromShell();

    void startLocalScript(String fileName);

    void startScript(int scriptId);

    void stopAll();

    void stopProcess();

    void stopScript();
}
