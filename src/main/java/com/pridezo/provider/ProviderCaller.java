/*
 * Turns a provider address into a content Uri and calls the named method through the app's
 * ContentResolver, logging any failure and returning null instead.
 */
package com.pridezo.provider;

import android.net.Uri;
import android.os.Bundle;

import com.pridezo.device.AppContext;
import com.pridezo.log.Logger;

/**
 * Calls a method of a ContentProvider of this app by its address ("content://authority", or the
 * authority alone) and returns the provider's answer, or null when no provider answers.
 */
public class ProviderCaller {
    private static final String TAG = "ProviderCaller";

    public static Bundle call(String uri, String method, String arg, Bundle extras) {
        Uri address = Uri.parse(uri);
        if (address.getScheme() == null) {
            address = Uri.parse("content://" + uri);
        }
        try {
            return AppContext.getContext().getContentResolver().call(address, method, arg, extras);
        } catch (Exception e) {
            Logger.log(TAG, "call " + address + " " + method + " failed: " + e);
            return null;
        }
    }
}
