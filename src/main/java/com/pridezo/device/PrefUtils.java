package com.pridezo.device;

import android.content.Context;

/** Reads the app's default preferences file (the one storage.SharedPrefs writes). */
public class PrefUtils {

    public static boolean getBoolean(Context context, String key) {
        try {
            return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS)
                    .getBoolean(key, false);
        } catch (ClassCastException e) {
            return false;
        }
    }
}
