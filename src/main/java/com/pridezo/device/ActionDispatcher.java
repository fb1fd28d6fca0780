/*
 * Sends an action string to one of the app's own content providers on a fresh background thread.
 * It builds the URI from the keys' format and the package name, then invokes the call method.
 * Failures are only logged.
 */
package com.pridezo.device;

import android.content.Context;
import android.net.Uri;

import com.pridezo.config.BuildInfo;
import com.pridezo.log.Logger;

import java.util.Locale;

/** Hands an action (its argument text) to the app's provider named by the keys, through the provider's call method. */
public class ActionDispatcher {
    private static final String TAG = "ActionDispatcher";

    public static void dispatch(final String argument, final BuildInfo.ProviderConfigKeys keys) {
        final Context context = AppContext.getContext();
        // A new thread per call keeps the provider call, which may cross processes and block, off
        // the caller's thread. Calls can finish out of order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Locale.ENGLISH keeps the formatted URI fixed whatever the device language
                    // is.
                    Uri uri = Uri.parse(String.format(Locale.ENGLISH, keys.uriFormat, context.getPackageName()));
                    context.getContentResolver().call(uri, keys.callMethod, argument, null);
                } catch (Exception e) {
                    Logger.logError(TAG, e);
                }
            }
        }).start();
    }
}
