/*
 * STAND-IN for the Weibo SDK (com.sina.weibo.sdk), which is not served: only the members the app's
 * share code calls. No Weibo client is ever present, so WbSdk.isWbInstall answers false and the app
 * takes its own "not installed" path.
 */
package com.sina.weibo.sdk;

import android.content.Context;

public class WbSdk {
    /** Whether the Weibo client is installed: never, for this stand-in. */
    public static boolean isWbInstall(Context context) {
        // The Weibo SDK looks on the device for an installed Weibo client; this stub makes no
        // check and always answers false.
        return false;
    }
}
