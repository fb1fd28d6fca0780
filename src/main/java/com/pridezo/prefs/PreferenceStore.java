/*
 * Wraps one SharedPreferences file with typed getters and committing setters. It also keeps a
 * small newest-first string list, stored as JSON array text under a single key. addToList reads
 * the list, edits it and writes it back with putString, and getList returns an empty list when the
 * text is missing or unreadable.
 */
package com.pridezo.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridezo.device.AppContext;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's key-value store, shared by its processes: the file is opened with MODE_MULTI_PROCESS on every call so a
 * value written in one process is read in another. A getter returns the caller's default when nothing is stored
 * under the key or the stored value has another type.
 */
public class PreferenceStore {
    private static final String NAME = "preference_store";

    private static SharedPreferences prefs() {
        // Fetched anew on each call rather than cached, so the multi-process mode applies to every
        // read.
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    }

    public static int getInt(String key, int def) {
        try {
            return prefs().getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void putInt(String key, int value) {
        // commit writes synchronously on the calling thread, and its success flag is ignored.
        prefs().edit().putInt(key, value).commit();
    }

    public static long getLong(String key, long def) {
        try {
            return prefs().getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean def) {
        try {
            return prefs().getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static String getString(String key, String def) {
        try {
            return prefs().getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    /** The list stored under the key, newest first; empty when there is none. */
    public static List<String> getList(String key) {
        List<String> list = new ArrayList<>();
        // A non-string value under the key also gives null here, because getString catches the
        // ClassCastException.
        String text = getString(key, null);
        if (text == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            // Text that is not a JSON array discards any entries already parsed, leaving an empty
            // list.
            list.clear();
        }
        return list;
    }

    /** Puts the value first in the list, dropping an equal entry and the oldest ones beyond max. */
    public static void addToList(String key, String value, int max) {
        List<String> list = getList(key);
        // Removes the first equal entry, so a repeated value moves to the front instead of
        // appearing twice.
        list.remove(value);
        list.add(0, value);
        // Example: ["b","a"] with value "a" and max 2 becomes ["a","b"], and with max 1 it becomes
        // ["a"]; a max of 0 or less stores an empty list.
        while (list.size() > max) {
            list.remove(list.size() - 1);
        }
        putString(key, new JSONArray(list).toString());
    }

    public static void clearList(String key) {
        // Removes the key outright, so getList then returns an empty list.
        prefs().edit().remove(key).commit();
    }
}
