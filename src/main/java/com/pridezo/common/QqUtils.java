/*
 * Checks whether any of three listed packages is installed, and opens chat or group-card screens
 * by firing ACTION_VIEW intents on custom URI schemes. Every call reports failure as false instead
 * of throwing.
 */
package com.pridezo.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens QQ on a chat with a QQ number or on a group's card. */
public class QqUtils {
    private static final String[] QQ_PACKAGES = {"com.tencent.mobileqq", "com.tencent.tim", "com.tencent.qqlite"};

    public static boolean isQqInstalled(Context context) {
        // Returns true at the first package the PackageManager knows. A missing package makes
        // getPackageInfo throw, which the loop swallows before trying the next name.
        for (String pkg : QQ_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (Exception e) {
                // not installed
            }
        }
        return false;
    }

    public static boolean openQqChat(Context context, String qq) {
        // Uri.encode escapes the number, so characters such as & or = can't add query parameters.
        return open(context, "mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.encode(qq));
    }

    public static boolean openQqGroup(Context context, String group) {
        return open(context, "mqqapi://card/show_pslcard?src_type=internal&version=1&card_type=group&source=qrcode&uin="
                + Uri.encode(group));
    }

    private static boolean open(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK lets startActivity work from a non-Activity context such as the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When nothing handles the URI, startActivity throws ActivityNotFoundException, which
            // is caught below as false.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
