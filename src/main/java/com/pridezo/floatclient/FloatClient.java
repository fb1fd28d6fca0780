/*
 * Receives the main process hub's calls for this process's float windows and turns them into local
 * actions: float stack changes, event bus posts and preference reloads. One Binder object serves
 * two AIDL interfaces, the IFloatClient stub itself and an inner ClientCallback stub.
 * queryLocalInterface hands out the inner stub to local callers, and onTransact retries remote
 * calls against it when their token is not IFloatClient's. The object is a lazily created process
 * singleton, so both interfaces share one binder identity.
 */
package com.pridezo.floatclient;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import com.pridezo.account.Preferences;
import com.pridezo.aidl.ClientCallback;
import com.pridezo.aidl.IFloatClient;
import com.pridezo.device.AppContext;
import com.pridezo.event.AppInstallEvent;
import com.pridezo.event.FloatViewEvent;
import com.pridezo.event.ListRefreshEvent;
import com.pridezo.event.ScriptRepositoryChangeEvent;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.floatview.FloatViewManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The float windows' client in this process, bound to the main process's hub under
 * BinderServerImpl.getFloatClientKey(). The hub also sends it every ClientCallback call, so the
 * binder answers both interfaces and passes what it hears on to the float views of this process.
 */
public class FloatClient extends IFloatClient.Stub {
    /** The small point's tag: it lies at the bottom of the float stack, so going back to it closes every float window above it. */
    private static final int TAG_SMALL_POINT = 120001;
    /** The loading dialog shown while a game opens. */
    private static final int TAG_LOADING_GAME = 10005;
    private static FloatClient sInstance;

    /**
     * The callback side of the shared binder. Within this class it is reached only through
     * queryLocalInterface and onTransact.
     */
    private final ClientCallback.Stub mCallback = new ClientCallback.Stub() {
        @Override
        public String getProcessName() {
            // Finds this process's name by matching the current pid in the running process list.
            // When no entry matches, or the manager or the list is null, the package name is
            // returned instead.
            ActivityManager manager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null && manager.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        return info.processName;
                    }
                }
            }
            return AppContext.getPackageName();
        }

        @Override
        public String getPackageName() {
            return AppContext.getPackageName();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            FloatViewController.getInstance().onConfigurationChanged(newConfig);
        }

        @Override
        public void onGameInstalled(String packageName) {
            // The install and uninstall events carry no package name, so subscribers only learn
            // that something changed.
            EventBus.getDefault().post(new AppInstallEvent());
        }

        @Override
        public void onGameUninstalled(String packageName) {
            EventBus.getDefault().post(new AppInstallEvent());
        }

        @Override
        public void onLogin() {
            // Login, logout and user-info changes all reload the shared Preferences, so this
            // process re-reads values that were changed elsewhere.
            Preferences.getInstance().reload();
        }

        @Override
        public void onLogout() {
            Preferences.getInstance().reload();
        }

        @Override
        public void onRecordedGameChange() {
            EventBus.getDefault().post(new ListRefreshEvent());
        }

        @Override
        public void onScriptAdd(int scriptId) {
            EventBus.getDefault().post(new ScriptRepositoryChangeEvent());
        }

        @Override
        public void onScriptModeChange() {
            // In shell-server mode the float views are shown globally. In any other mode they stay
            // in the current activity.
            FloatViewController.getInstance().setScope(ScriptRuntime.getRuntimeMode() == ScriptRuntime.RuntimeMode.SHELL_SERVER
                    ? FloatViewController.ViewScope.GLOBAL : FloatViewController.ViewScope.LOCAL);
        }

        @Override
        public void onScriptRemove(int scriptId) {
            EventBus.getDefault().post(new ScriptRepositoryChangeEvent());
        }

        @Override
        public void onUserInfoChange() {
            Preferences.getInstance().reload();
        }
    };

    private FloatClient() {
    }

    public static synchronized FloatClient getInstance() {
        if (sInstance == null) {
            sInstance = new FloatClient();
        }
        return sInstance;
    }

    /** A game has opened: the small point takes the place of its loading dialog, once per stack. */
    public void showSmallPoint() {
        // Acts on whichever manager is current, local or global.
        FloatViewManager manager = FloatViewController.getInstance().getCurrentManager();
        manager.removeViewByTag(TAG_LOADING_GAME, true);
        // A second call only removes the dialog again, because the containsTag check prevents a
        // second small point.
        if (!manager.containsTag(TAG_SMALL_POINT)) {
            manager.addView(TAG_SMALL_POINT);
        }
    }

    @Override
    public void onVolumeChange(boolean isVolumeUp) {
        // The direction is dropped, so float views only learn that a volume key was pressed.
        EventBus.getDefault().post(FloatViewEvent.VOLUME_CHANGE);
    }

    @Override
    public void shrinkView() {
        // Pops every view above the small point, which leaves the point as the top view.
        FloatViewController.getInstance().getCurrentManager().backToViewByTag(TAG_SMALL_POINT);
    }

    /** In this process, ClientCallback.Stub.asInterface(this) gives the callback side. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        // A matching ClientCallback descriptor returns the inner stub, so Stub.asInterface in this
        // process calls it directly without a transaction.
        if (mCallback.getInterfaceDescriptor().equals(descriptor)) {
            return mCallback;
        }
        return super.queryLocalInterface(descriptor);
    }

    /** From another process, a call whose interface token is not IFloatClient's is a ClientCallback call. */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Saves the read position, because the IFloatClient attempt consumes the interface token
        // and that read has to be undone before the callback stub reads the parcel.
        int start = data.dataPosition();
        try {
            // super returns false for a code it does not know. Its token check throws
            // SecurityException when the token names a different interface.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } catch (SecurityException e) {
            // the token named another interface
        }
        // For example, an onLogin call arrives carrying ClientCallback's token. The IFloatClient
        // check fails, the position is rewound to start, and mCallback reads the token again and
        // dispatches onLogin.
        data.setDataPosition(start);
        return mCallback.onTransact(code, data, reply, flags);
    }
}
