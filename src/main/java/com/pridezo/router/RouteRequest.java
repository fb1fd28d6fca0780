/*
 * Holds the path and extras of one router call. The constructor and putExtra are package-private,
 * so only the router package creates requests and adds extras to them.
 */
package com.pridezo.router;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One navigation: the route path and the extras handed to the page.
 */
public class RouteRequest {
    private final String path;
    private final Bundle extras = new Bundle();

    RouteRequest(String path) {
        // A null path becomes empty, so getPath and getUri never see null.
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return Uri.parse(path);
    }

    public Bundle getExtras() {
        // Returns the live bundle rather than a copy, so changes made through it reach the
        // launched intent.
        return extras;
    }

    void putExtra(String key, Object value) {
        // Null is stored as a null String, so the key is present with no value.
        if (value == null || value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        } else {
            // Any other object is stored as its String.valueOf text.
            extras.putString(key, String.valueOf(value));
        }
    }
}
