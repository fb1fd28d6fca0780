/*
 * Chooses how scripts run and hands out the IPC clients that drive them. The runtime mode and
 * device type are stored as enum ordinals in PreferenceStore. In SHELL_SERVER mode the script and
 * float clients come from the content provider bridge; in other modes they come from the remote
 * IScriptService, looked up by key. Every script client is wrapped so that script starts run on
 * TaskExecutor, and stopAllScripts stops the current script, then kills the float and script
 * processes.
 */
package com.pridezo.floatclient;

import android.os.Build;
import android.os.RemoteException;

import com.pridezo.device.AppContext;
import com.pridezo.device.ProcessKiller;
import com.pridezo.task.TaskExecutor;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.aidl.IFloatClient;
import com.pridezo.aidl.IScriptClient;
import com.pridezo.app.ActivityHolder;
import com.pridezo.prefs.PreferenceStore;

public class ScriptRuntime {

    /**
     * Stored by ordinal, so reordering or inserting constants changes what saved preferences mean;
     * the same holds for DeviceType.
     */
    public enum RuntimeMode {
        IN_GAME,
        HYBRID,
        SHELL_SERVER
    }

    public enum DeviceType {
        MOBILE_PHONE,
        EMULATOR
    }

    // Forwards to the real client; script starts run on a background executor.
    private static class ScriptClientWrapper extends IScriptClient.Stub {
        private IScriptClient mBase;

        public ScriptClientWrapper(IScriptClient base) {
            this.mBase = base;
        }

        @Override // com.pridezo.ipc.IScriptClient
        public void stopAll() throws RemoteException {
            this.mBase.stopAll();
        }

        @Override // com.pridezo.ipc.IScriptClient
        public void onEnvironmentReady() throws RemoteException {
            this.mBase.onEnvironmentReady();
        }

        @Override // com.pridezo.ipc.IScriptClient
        public void onScriptError() throws RemoteException {
            this.mBase.onScriptError();
        }

        @Override // com.pridezo.ipc.IScriptClient
        public void restartFromShell() throws RemoteException {
            this.mBase.restartFromShell();
        }

        @Override // com.pridezo.ipc.IScriptClient
        public void startScript(final int scriptId) {
            // Runs the start off the calling thread, so this method returns at once. A failure
            // inside the real startScript is printed, never reported to the caller.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    try {
                        ScriptClientWrapper.this.mBase.startScript(scriptId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override // com.pridezo.ipc.IScriptClient
        public boolean isScriptRunning() throws RemoteException {
            return this.mBase.isScriptRunning();
        }

        @Override // com.pridezo.ipc.IScriptClient
        public void startLocalScript(final String script) {
            // Same pattern as startScript: returns at once and prints any failure.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    try {
                        ScriptClientWrapper.this.mBase.startLocalScript(script);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override // com.pridezo.ipc.IScriptClient
        public void stopScript() throws RemoteException {
            this.mBase.stopScript();
        }

        @Override // com.pridezo.ipc.IScriptClient
        public void stopProcess() throws RemoteException {
            this.mBase.stopProcess();
        }

        @Override // com.pridezo.ipc.IScriptClient
        public void onVolumeChange(boolean isVolumeUp) throws RemoteException {
            this.mBase.onVolumeChange(isVolumeUp);
        }
    }

    public static RuntimeMode getRuntimeMode() {
        // The default when nothing is saved is IN_GAME, or HYBRID below API 21. For example, on
        // API 19 with no stored value the ordinal is 1, giving HYBRID; a stored 2 gives
        // SHELL_SERVER at any API level.
        int ordinal = RuntimeMode.IN_GAME.ordinal();
        if (Build.VERSION.SDK_INT < 21) {
            ordinal = RuntimeMode.HYBRID.ordinal();
        }
        return RuntimeMode.values()[PreferenceStore.getInt("SP_KEY_SCRIPT_RUNTIME_MODE", ordinal)];
    }

    public static void setRuntimeMode(RuntimeMode runtimeMode) {
        PreferenceStore.putInt("SP_KEY_SCRIPT_RUNTIME_MODE", runtimeMode.ordinal());
        // The float view scope changes only when no activity is held: SHELL_SERVER gets GLOBAL and
        // every other mode gets LOCAL. With an activity present, only the preference is written.
        if (!ActivityHolder.hasActivity()) {
            if (runtimeMode == RuntimeMode.SHELL_SERVER) {
                FloatViewController.getInstance().setScope(FloatViewController.ViewScope.GLOBAL);
            } else {
                FloatViewController.getInstance().setScope(FloatViewController.ViewScope.LOCAL);
            }
        }
    }

    public static DeviceType getDeviceType() {
        // Defaults to MOBILE_PHONE, ordinal 0, when no value is stored.
        return DeviceType.values()[PreferenceStore.getInt("SP_KEY_SCRIPT_RUNTIME_DEVICE_TYPE", DeviceType.MOBILE_PHONE.ordinal())];
    }

    /**
     * SHELL_SERVER uses the cached client from the provider bridge. Other modes ask the remote
     * service for the binder registered under the script client key, and any failure there gives
     * null. Either way, each call returns a new wrapper.
     */
    public static IScriptClient getScriptClient() {
        IScriptClient scriptClient;
        if (getRuntimeMode() == RuntimeMode.SHELL_SERVER) {
            scriptClient = ScriptContentProvider2.getScriptClient();
        } else {
            try {
                scriptClient = IScriptClient.Stub.asInterface(BinderContentProvider.getRemoteClient().getService(BinderServerImpl.getScriptClientKey()));
            } catch (Exception e) {
                e.printStackTrace();
                scriptClient = null;
            }
        }
        return new ScriptClientWrapper(scriptClient);
    }

    public static IFloatClient getFloatClient() {
        if (getRuntimeMode() == RuntimeMode.SHELL_SERVER) {
            // Unlike getScriptClient, the float client is returned unwrapped, and it is null when
            // the remote lookup fails.
            return ScriptContentProvider.getFloatClient();
        }
        try {
            return IFloatClient.Stub.asInterface(BinderContentProvider.getRemoteClient().getService(BinderServerImpl.getFloatClientKey()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void stopAllScripts() {
        try {
            // Failures here are only printed, so the process kills below always run.
            getScriptClient().stopScript();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The process names are the package name with the :float and :script suffixes.
        ProcessKiller.killProcess(AppContext.getContext(), AppContext.getContext().getPackageName() + ":float");
        ProcessKiller.killProcess(AppContext.getContext(), AppContext.getContext().getPackageName() + ":script");
    }
}
