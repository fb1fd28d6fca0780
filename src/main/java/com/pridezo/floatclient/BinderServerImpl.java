package com.pridezo.floatclient;

import android.content.Context;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.pridezo.aidl.ClientCallback;
import com.pridezo.aidl.IFloatClient;
import com.pridezo.aidl.IScriptClient;
import com.pridezo.aidl.IScriptService;
import com.pridezo.game.AppRegistry;
import com.pridezo.apps.InstallReceiver;
import com.pridezo.device.AppContext;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.launch.GameLauncher;
import com.pridezo.log.Logger;
import com.pridezo.prefs.PreferenceStore;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the client binders of this process, keyed by string, and sends each notify call to every
 * bound client. getInstance() gives the one instance.
 */
public class BinderServerImpl extends IScriptService.Stub {
    private static final String TAG = "BinderServerImpl";
    /**
     * notifyScriptRun writes these keys and notifyScriptStop resets them to "" and -1. The death
     * handler in bind() reads "" or -1 as no script running.
     */
    public static final String SPKEY_LAST_RUN_SCRIPT_ID = "SPKEY_LAST_RUN_SCRIPT_ID";
    public static final String SPKEY_LAST_RUN_SCRIPT_PACKAGE = "SPKEY_LAST_RUN_SCRIPT_PACKAGE";

    /**
     * bind keys start with these prefixes. notifyLogout and notifyVolumeChange choose a client
     * type by calling contains() on the key.
     */
    private static String KEY_SCRIPT_CLIENT = "KEY_SCRIPT_CLIENT";
    private static String KEY_FLOAT_CLIENT = "KEY_FLOAT_CLIENT";

    private static BinderServerImpl sInstance;
    private Map mIBinderMap;
    /**
     * Install and uninstall broadcasts go to every bound client. Exceptions are only printed, so
     * the receiver keeps working.
     */
    private InstallReceiver mAppInstallReceiver = new InstallReceiver() {
        @Override
        protected void onAppInstalled(Context context, String packageName) {
            try {
                notifyGameInstalled(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onAppUninstalled(Context context, String packageName) {
            try {
                notifyGameUninstalled(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private BinderServerImpl() {
        this.mIBinderMap = new ConcurrentHashMap();
        // The receiver is registered once, when the singleton is built.
        AppContext.getContext().registerReceiver(this.mAppInstallReceiver, InstallReceiver.getIntentFilter());
    }

    /**
     * Outside the shell server the key holds the pid, e.g. "KEY_FLOAT_CLIENT_1234" for pid 1234,
     * so clients from several processes can coexist. In the shell server the key is fixed, so a
     * later bind replaces an earlier one.
     */
    public static String getFloatClientKey() {
        if (ScriptRuntime.getRuntimeMode() == ScriptRuntime.RuntimeMode.SHELL_SERVER) {
            return KEY_FLOAT_CLIENT + "_not_in_game";
        } else {
            int pid = Process.myPid();
            return KEY_FLOAT_CLIENT + "_" + pid;
        }
    }

    public static BinderServerImpl getInstance() {
        if (sInstance == null) {
            synchronized (BinderServerImpl.class) {
                if (sInstance == null) {
                    sInstance = new BinderServerImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Uses the same scheme as getFloatClientKey, e.g. "KEY_SCRIPT_CLIENT_1234".
     */
    public static String getScriptClientKey() {
        if (ScriptRuntime.getRuntimeMode() == ScriptRuntime.RuntimeMode.SHELL_SERVER) {
            return KEY_SCRIPT_CLIENT + "_not_in_game";
        } else {
            int pid = Process.myPid();
            return KEY_SCRIPT_CLIENT + "_" + pid;
        }
    }

    /**
     * Replaces any binder already stored under key. Outside the shell server it also asks the
     * client for its process and package. For a game process it watches the binder for death.
     */
    @Override
    public void bind(String key, IBinder service) {
        try {
            // The binder is stored before any remote call, so it stays registered even if those
            // calls throw.
            mIBinderMap.put(key, service);
            if (ScriptRuntime.getRuntimeMode() != ScriptRuntime.RuntimeMode.SHELL_SERVER) {
                try {
                    final ClientCallback clientCallback = ClientCallback.Stub.asInterface(service);
                    final String processName = clientCallback.getProcessName();
                    final String packageName = clientCallback.getPackageName();
                    if (GameLauncher.isGameProcess(processName, packageName)) {
                        Logger.log(TAG, "process bind(" + processName + ", " + packageName + ")");
                        // When this process dies while its package still has a running script recorded, reopen it after a delay.
                        IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                            @Override
                            public void binderDied() {
                                Logger.log(TAG, "process binder died(" + processName + ")");
                                // The recipient unlinks itself, so it runs at most once for this
                                // binder.
                                service.unlinkToDeath(this, 0);
                                int lastRunScriptId = PreferenceStore.getInt(SPKEY_LAST_RUN_SCRIPT_ID, -1);
                                String lastRunScriptPackage = PreferenceStore.getString(SPKEY_LAST_RUN_SCRIPT_PACKAGE, "");
                                // The app is reopened only if a script is still recorded as
                                // running for this same package. A normal stop clears the record,
                                // so it never leads to a reopen.
                                if (lastRunScriptId != -1 && !TextUtils.isEmpty(lastRunScriptPackage) && lastRunScriptPackage.equals(packageName)) {
                                    // The reopen is posted on the floating view manager 4000 ms
                                    // after the death.
                                    FloatViewController.getInstance().getCurrentManager().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            GameLauncher.open(AppRegistry.getInstance().getGames().get(packageName), null);
                                        }
                                    }, 4000L);
                                }
                            }
                        };
                        try {
                            service.linkToDeath(deathRecipient, 0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    @Override
    public IBinder getService(String key) {
        // Returns null when nothing is bound under key.
        return (IBinder) mIBinderMap.get(key);
    }

    @Override
    public void notifyConfigurationChanged(Configuration newConfig) {
        // Each client has its own try, so one dead binder does not stop delivery to the others.
        for (String key : (Set<String>) mIBinderMap.keySet()) {
            try {
                ClientCallback.Stub.asInterface((IBinder) mIBinderMap.get(key)).onConfigurationChanged(newConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyGameInstalled(String packageName) {
        for (String key : (Set<String>) mIBinderMap.keySet()) {
            try {
                ClientCallback.Stub.asInterface((IBinder) mIBinderMap.get(key)).onGameInstalled(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyGameUninstalled(String packageName) {
        for (String key : (Set<String>) mIBinderMap.keySet()) {
            try {
                ClientCallback.Stub.asInterface((IBinder) mIBinderMap.get(key)).onGameUninstalled(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyLogin() {
        for (String key : (Set<String>) mIBinderMap.keySet()) {
            try {
                ClientCallback.Stub.asInterface((IBinder) mIBinderMap.get(key)).onLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyLogout() {
        for (String key : (Set<String>) mIBinderMap.keySet()) {
            try {
                ClientCallback.Stub.asInterface((IBinder) mIBinderMap.get(key)).onLogout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Script clients are also told to stop a running script on logout. The match is by
            // substring, so "KEY_SCRIPT_CLIENT_1234" matches.
            if (key.contains(KEY_SCRIPT_CLIENT)) {
                try {
                    IScriptClient binderClient = IScriptClient.Stub.asInterface(getService(key));
                    if (binderClient.isScriptRunning()) {
                        binderClient.stopScript();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void notifyRecordedGameChange() {
        for (String key : (Set<String>) mIBinderMap.keySet()) {
            try {
                ClientCallback.Stub.asInterface((IBinder) mIBinderMap.get(key)).onRecordedGameChange();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyScriptAdd(int scriptId) {
        for (String key : (Set<String>) mIBinderMap.keySet()) {
            try {
                ClientCallback.Stub.asInterface((IBinder) mIBinderMap.get(key)).onScriptAdd(scriptId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyScriptModeChange() {
        for (String key : (Set<String>) mIBinderMap.keySet()) {
            try {
                ClientCallback.Stub.asInterface((IBinder) mIBinderMap.get(key)).onScriptModeChange();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyScriptRemove(int scriptId) {
        for (String key : (Set<String>) mIBinderMap.keySet()) {
            try {
                ClientCallback.Stub.asInterface((IBinder) mIBinderMap.get(key)).onScriptRemove(scriptId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyScriptRun(String packageName, int scriptId) {
        // Only records the run; no client is notified. The death handler in bind() and
        // NormalScriptClient.restartFromShell read these values.
        PreferenceStore.putString(SPKEY_LAST_RUN_SCRIPT_PACKAGE, packageName);
        PreferenceStore.putInt(SPKEY_LAST_RUN_SCRIPT_ID, scriptId);
    }

    @Override
    public void notifyScriptStop(String packageName, int scriptId) {
        // "" and -1 are the values that mean nothing is running.
        PreferenceStore.putString(SPKEY_LAST_RUN_SCRIPT_PACKAGE, "");
        PreferenceStore.putInt(SPKEY_LAST_RUN_SCRIPT_ID, -1);
    }

    @Override
    public void notifyUserInfoChange() {
        for (String key : (Set<String>) mIBinderMap.keySet()) {
            try {
                ClientCallback.Stub.asInterface((IBinder) mIBinderMap.get(key)).onUserInfoChange();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyVolumeChange(boolean isVolumeUp) {
        for (String key : (Set<String>) mIBinderMap.keySet()) {
            // Script and float clients use different interfaces, so the key prefix picks the stub.
            // A key with neither prefix gets no volume event.
            if (key.contains(KEY_SCRIPT_CLIENT)) {
                try {
                    IScriptClient.Stub.asInterface((IBinder) this.mIBinderMap.get(key)).onVolumeChange(isVolumeUp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (key.contains(KEY_FLOAT_CLIENT)) {
                try {
                    IFloatClient.Stub.asInterface((IBinder) this.mIBinderMap.get(key)).onVolumeChange(isVolumeUp);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void unbind(String key) {
        try {
            // Removing a key that is not present does nothing. A death recipient linked in bind()
            // stays linked.
            mIBinderMap.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
