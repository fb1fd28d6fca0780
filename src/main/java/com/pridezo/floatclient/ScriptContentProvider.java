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

import com.pridezo.aidl.IFloatClient;
import com.pridezo.aidl.IScriptService;
import com.pridezo.binder.BinderHelper;
import com.pridezo.config.BuildInfo;
import com.pridezo.device.AppContext;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.log.Logger;
import com.pridezo.provider.ProviderCaller;
import com.pridezo.router.ContentRouter;
import com.pridezo.router.RouteInterceptor;
import com.pridezo.router.RouteRequest;

import java.util.Locale;

/**
 * Serves as a binder exchange. call() hands out the FloatClient binder and registers it with the
 * remote script service. The data methods return empty results.
 */
public class ScriptContentProvider extends ContentProvider {
    private static IFloatClient sFloatClient = null;

    /**
     * Fetches the IFloatClient binder through this package's provider and caches it. If no binder
     * comes back it returns null, and the next call tries again.
     */
    public static IFloatClient getFloatClient() {
        if (sFloatClient == null) {
            IBinder binder = BinderHelper.getBinder(ProviderCaller.call(String.format(Locale.ENGLISH, ((BuildInfo.ProviderConfigKeys) null).uriFormat, new Object[]{AppContext.getContext().getPackageName()}), ((BuildInfo.ProviderConfigKeys) null).callMethod, "", null), ((BuildInfo.ProviderConfigKeys) null).binderKey);
            if (binder != null) {
                sFloatClient = IFloatClient.Stub.asInterface(binder);
                // The cache is cleared on death, so the next getFloatClient() fetches a fresh
                // binder.
                IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        Logger.log("ScriptContentProvider", "IFloatClient binder died");
                        binder.unlinkToDeath(this, 0);
                        sFloatClient = null;
                    }
                };
                try {
                    binder.linkToDeath(deathRecipient, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return sFloatClient;
    }

    @Override
    public boolean onCreate() {
        Logger.log("ScriptContentProvider", "onCreate, process id = " + Process.myPid());
        ContentRouter.addInterceptor(new RouteInterceptor() {
            @Override
            public boolean intercept(Context context, RouteRequest request) {
                // Only these three URIs trigger navigation. The interceptor returns false in every
                // case, so routing always continues.
                if (request.getUri().compareTo(Uri.parse("login_single_instance")) != 0 && request.getUri().compareTo(Uri.parse("script_mode_setting")) != 0 && request.getUri().compareTo(Uri.parse("senior_plugin_setting")) != 0) {
                    return false;
                }
                FloatViewController.getInstance().getCurrentManager().backToViewByTag(120001);
                return false;
            }
        });
        return true;
    }

    /**
     * This provider holds no data. query, insert, delete, update and getType return null or 0.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle callResult = null;
        Logger.log("ScriptContentProvider", "call " + method + ", process id = " + Process.myPid());
        // Any other method returns null.
        if (method.equals(((BuildInfo.ProviderConfigKeys) null).callMethod)) {
            callResult = new Bundle();
            BinderHelper.putBinder(callResult, ((BuildInfo.ProviderConfigKeys) null).binderKey, FloatClient.getInstance());
            try {
                IScriptService iScriptService = BinderContentProvider.getRemoteClient();
                if (iScriptService != null) {
                    // Registers FloatClient under this process's float key. Failure is only
                    // printed, so the caller still gets the bundle.
                    iScriptService.bind(BinderServerImpl.getFloatClientKey(), FloatClient.getInstance());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return callResult;
    }
}
