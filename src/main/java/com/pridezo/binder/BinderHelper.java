/*
 * Wrappers over BundleCompat for carrying an IBinder inside a Bundle.
 */
package com.pridezo.binder;

import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.BundleCompat;

/** Puts a binder into a Bundle and takes it out again; a missing Bundle holds no binder. */
public class BinderHelper {
    public static IBinder getBinder(Bundle bundle, String key) {
        // A null bundle yields null instead of throwing.
        if (bundle == null) {
            return null;
        }
        return BundleCompat.getBinder(bundle, key);
    }

    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        BundleCompat.putBinder(bundle, key, binder);
    }
}
