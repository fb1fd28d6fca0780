package com.pridezo.floatclient;

import android.content.res.Configuration;
import android.os.IBinder;
import android.os.RemoteException;

import com.pridezo.aidl.IScriptService;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Passes every call on to a base IScriptService and remembers the bindings. A new proxy built
 * around a fresh base binds all earlier bindings to it again.
 */
public class ProxyBinderServer extends IScriptService.Stub {
    // Shared by all proxies so that every binding is handed again to a new base service.
    private static Map mIBinderMap = new ConcurrentHashMap();
    private IScriptService mBase;

    public ProxyBinderServer(IScriptService base) {
        this.mBase = base;
        // A RemoteException for one key is printed, and the remaining keys are still bound.
        for (String key : (Set<String>) mIBinderMap.keySet()) {
            try {
                this.mBase.bind(key, (IBinder) mIBinderMap.get(key));
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void bind(String key, IBinder service) throws RemoteException {
        // The binding is recorded before the remote call, so it is kept for later rebinding even
        // if mBase.bind throws.
        mIBinderMap.put(key, service);
        mBase.bind(key, service);
    }

    @Override
    public IBinder getService(String key) throws RemoteException {
        return mBase.getService(key);
    }

    @Override
    public void notifyConfigurationChanged(Configuration newConfig) throws RemoteException {
        mBase.notifyConfigurationChanged(newConfig);
    }

    @Override
    public void notifyGameInstalled(String packageName) throws RemoteException {
        mBase.notifyGameInstalled(packageName);
    }

    @Override
    public void notifyGameUninstalled(String packageName) throws RemoteException {
        mBase.notifyGameUninstalled(packageName);
    }

    @Override
    public void notifyLogin() throws RemoteException {
        mBase.notifyLogin();
    }

    @Override
    public void notifyLogout() throws RemoteException {
        mBase.notifyLogout();
    }

    @Override
    public void notifyRecordedGameChange() throws RemoteException {
        mBase.notifyRecordedGameChange();
    }

    @Override
    public void notifyScriptAdd(int scriptId) throws RemoteException {
        mBase.notifyScriptAdd(scriptId);
    }

    @Override
    public void notifyScriptModeChange() throws RemoteException {
        mBase.notifyScriptModeChange();
    }

    @Override
    public void notifyScriptRemove(int scriptId) throws RemoteException {
        mBase.notifyScriptRemove(scriptId);
    }

    @Override
    public void notifyScriptRun(String packageName, int scriptId) throws RemoteException {
        mBase.notifyScriptRun(packageName, scriptId);
    }

    @Override
    public void notifyScriptStop(String packageName, int scriptId) throws RemoteException {
        mBase.notifyScriptStop(packageName, scriptId);
    }

    @Override
    public void notifyUserInfoChange() throws RemoteException {
        mBase.notifyUserInfoChange();
    }

    @Override
    public void notifyVolumeChange(boolean isVolumeUp) throws RemoteException {
        mBase.notifyVolumeChange(isVolumeUp);
    }

    @Override
    public void unbind(String key) throws RemoteException {
        // The key is removed locally first, so it is not rebound later even if mBase.unbind
        // throws.
        mIBinderMap.remove(key);
        mBase.unbind(key);
    }
}
