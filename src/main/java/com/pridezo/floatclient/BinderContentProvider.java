/*
 * Passes the main process's IScriptService binder to other processes through a ContentProvider
 * call, which can carry a binder inside a Bundle across processes. On the serving side, call()
 * returns BinderServerImpl's instance under BINDER_KEY. On the client side, getRemoteClient
 * fetches it once and caches the wrapped proxy in a static field. That cache is cleared when the
 * binder dies, so the next call fetches the new hub. The query and update methods do nothing, so
 * the provider serves only as a transport for the binder.
 */
package com.pridezo.floatclient;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.pridezo.aidl.IScriptService;
import com.pridezo.binder.BinderHelper;
import com.pridezo.device.AppContext;
import com.pridezo.log.Logger;
import com.pridezo.provider.ProviderCaller;

import java.util.Locale;

/**
 * Lives in the main process and hands out its IScriptService hub (BinderServerImpl) to the app's
 * other processes. getRemoteClient() fetches the hub through this provider and wraps it in a
 * ProxyBinderServer, so bindings are made again on a new hub after the main process has died.
 */
public class BinderContentProvider extends ContentProvider {
    private static final String TAG = "BinderContentProvider";
    /** The provider's address; its authority in the manifest is the package name + ".binder". */
    public static final String URI_FORMAT = "content://%s.binder";
    public static final String CALL_METHOD = "getRemoteClient";
    public static final String BINDER_KEY = "binder";

    /**
     * The cached hub proxy for this process. It is set under the class lock and set back to null
     * by the death callback.
     */
    private static IScriptService sRemoteClient;

    /** The main process's hub, or null when it cannot be reached. */
    public static IScriptService getRemoteClient() {
        if (sRemoteClient == null) {
            synchronized (BinderContentProvider.class) {
                if (sRemoteClient == null) {
                    // The authority is built from this app's package name. When no binder comes
                    // back, nothing is cached and null is returned, so a later call tries again.
                    final IBinder binder = BinderHelper.getBinder(ProviderCaller.call(String.format(Locale.ENGLISH, URI_FORMAT, AppContext.getPackageName()), CALL_METHOD, "", null), BINDER_KEY);
                    if (binder != null) {
                        sRemoteClient = new ProxyBinderServer(IScriptService.Stub.asInterface(binder));
                        try {
                            // When the main process dies, the cache is dropped so that the
                            // following getRemoteClient call fetches the new hub's binder.
                            binder.linkToDeath(new IBinder.DeathRecipient() {
                                @Override
                                public void binderDied() {
                                    Logger.log(TAG, "IScriptService binder died");
                                    binder.unlinkToDeath(this, 0);
                                    sRemoteClient = null;
                                }
                            }, 0);
                        } catch (Exception e) {
                            // A failed link is only printed, and the cached proxy is returned
                            // anyway.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return sRemoteClient;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only getRemoteClient is answered. Any other method name gets a null Bundle.
        if (!CALL_METHOD.equals(method)) {
            return null;
        }
        Bundle result = new Bundle();
        // This runs in the provider's own process, so the binder handed out is that process's
        // BinderServerImpl singleton.
        BinderHelper.putBinder(result, BINDER_KEY, BinderServerImpl.getInstance());
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
}
