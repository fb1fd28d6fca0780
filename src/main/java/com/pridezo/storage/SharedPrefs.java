/*
 * Wraps the packageName_preferences file. putBoolean writes synchronously with commit, so the
 * value is on disk before it returns, where other processes can read it.
 */
package com.pridezo.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's default preferences file, opened so that the other processes see what is written. */
public class SharedPrefs {
    private final SharedPreferences prefs;

    public SharedPrefs(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }
}
