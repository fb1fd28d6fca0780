/*
 * Copies plain text to the clipboard, optionally confirming with a toast.
 */
package com.pridezo.device;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClipboardHelper {

    public static void copy(Context context, String text) {
        // This short overload never shows a toast.
        copy(context, text, null, false);
    }

    /** Puts the text on the clipboard and, when a toast text is given, shows it (long when asked). */
    public static void copy(Context context, String text, String toast, boolean longToast) {
        // A missing clipboard service skips the copy, but the toast is still shown, even though
        // nothing was copied.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
        if (toast != null) {
            // The application context is used so the toast holds no reference to an Activity.
            Toast.makeText(context.getApplicationContext(), toast, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }
}
