/*
 * Carries the IScriptClient binder between processes through this ContentProvider's call method.
 * In the hosting process, call returns the ScriptClientDispatcher binder in a Bundle and also
 * registers it with the remote IScriptService. In a caller, getScriptClient starts the script
 * service, calls the provider, takes the binder out of the Bundle and caches the proxy in a static
 * field until the binder dies. The other provider methods are empty stubs, and onCreate only
 * installs a route interceptor.
 */
package com.pridezo.floatclient;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.pridezo.binder.BinderHelper;
import com.pridezo.config.AppInfo;
import com.pridezo.device.AppContext;
import com.pridezo.aidl.IScriptClient;
import com.pridezo.aidl.IScriptService;
import com.pridezo.log.Logger;
import com.pridezo.router.ContentRouter;
import com.pridezo.router.RouteInterceptor;
import com.pridezo.router.RouteRequest;
import com.pridezo.provider.ProviderCaller;

import java.util.Locale;

public class ScriptContentProvider2 extends ContentProvider {
    /**
     * Proxy shared by all callers in this process. Null means it has not been fetched yet or the
     * binder died, and the next getScriptClient tries again.
     */
    private static IScriptClient scriptClient = null;

    public static IScriptClient getScriptClient() {
        if (scriptClient == null) {
            // The service is started before the provider call, every time the cache is empty.
            ContentRouter.forService("script_service").startService(AppContext.getContext());
            // The URI is the configured format filled with this package name. The binder is read
            // from the returned Bundle under BINDER_KEY, the same key that call() writes.
            final IBinder binder = BinderHelper.getBinder(ProviderCaller.call(String.format(Locale.ENGLISH, AppInfo.ProviderConfigKeys.URI_FORMAT, AppContext.getContext().getPackageName()), AppInfo.ProviderConfigKeys.CALL_METHOD, "", null), AppInfo.ProviderConfigKeys.BINDER_KEY);
            // If no binder comes back, the cache stays null and null is returned, so the next call
            // retries.
            if (binder != null) {
                scriptClient = IScriptClient.Stub.asInterface(binder);
                IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                    @Override // android.os.IBinder.DeathRecipient
                    public void binderDied() {
                        Logger.log("ScriptContentProvider", "IScriptClient binder died");
                        // Unlinking and clearing the cache lets the next getScriptClient fetch a
                        // fresh binder instead of returning a dead proxy.
                        binder.unlinkToDeath(this, 0);
                        scriptClient = null;
                    }
                };
                try {
                    // If linking fails, the proxy is still cached, but no recipient will clear it
                    // when the binder dies.
                    binder.linkToDeath(deathRecipient, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return scriptClient;
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        return null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        Logger.log("ScriptContentProvider", "onCreate, process id = " + Process.myPid());
        ContentRouter.addInterceptor(new RouteInterceptor() {
            @Override // com.pridezo.router.RouteInterceptor
            public boolean intercept(Context context, RouteRequest routeRequest) {
                // Only in SHELL_SERVER mode, and only for the three listed URIs, is the float view
                // shrunk; any failure there, including a null float client, is printed and
                // ignored. Every branch returns false.
                if (ScriptRuntime.getRuntimeMode() == ScriptRuntime.RuntimeMode.SHELL_SERVER && (routeRequest.getUri().compareTo(Uri.parse("login_single_instance")) == 0 || routeRequest.getUri().compareTo(Uri.parse("script_mode_setting")) == 0 || routeRequest.getUri().compareTo(Uri.parse("senior_plugin_setting")) == 0)) {
                    try {
                        ScriptRuntime.getFloatClient().shrinkView();
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return false;
            }
        });
        return true;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public Bundle call(String method, String arg, Bundle extras) {
        Logger.log("ScriptContentProvider", "call " + method + ", process id = " + Process.myPid());
        Bundle bundle = null;
        // Any other method name returns a null Bundle.
        if (method.equals(AppInfo.ProviderConfigKeys.CALL_METHOD)) {
            bundle = new Bundle();
            BinderHelper.putBinder(bundle, AppInfo.ProviderConfigKeys.BINDER_KEY, ScriptClientDispatcher.getInstance());
            try {
                // Besides being returned, the dispatcher is bound to the remote service under the
                // script client key when that service is reachable. Any failure there is only
                // printed, and the Bundle is still returned.
                IScriptService remoteClient = BinderContentProvider.getRemoteClient();
                if (remoteClient != null) {
                    remoteClient.bind(BinderServerImpl.getScriptClientKey(), ScriptClientDispatcher.getInstance());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }
}
