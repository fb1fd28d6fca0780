/*
 * Caches application icons by package name in an LruCache of soft references. An icon is loaded
 * again from the PackageManager when it is absent or when the garbage collector has cleared its
 * reference.
 */
package com.pridezo.widget;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.pridezo.app.ActivityHolder;

import java.lang.ref.SoftReference;

/**
 * 应用icon缓存类
 *
 */
public class AppIconCache {
    private static final LruCache iconCache;

    static {
        // Capacity counts entries, not bytes, because sizeOf is not overridden, so there is one
        // slot per installed package. For example, 120 installed packages allow 120 cached icons.
        int cacheSize = ActivityHolder.getPackageManager().getInstalledPackages(0).size();
        iconCache = new LruCache<String, SoftReference<Drawable>>(cacheSize);
    }

    public static Drawable getIcon(String packageName) {
        SoftReference<Drawable> iconFromCache = (SoftReference<Drawable>) iconCache.get(packageName);

        // A missing entry and a cleared reference both trigger a reload, and the reloaded result
        // is stored even when it is null.
        if (iconFromCache == null || iconFromCache.get() == null) {
            SoftReference<Drawable> newIcon = new SoftReference<Drawable>(loadIcon(packageName));
            iconCache.put(packageName, newIcon);
        }
        SoftReference<Drawable> finalCache = (SoftReference<Drawable>) iconCache.get(packageName);
        return finalCache.get();

    }

    private static Drawable loadIcon(String packageName) {
        Drawable d = null;
        try {
            PackageManager pm = ActivityHolder.getPackageManager();
            // For an unknown package the exception is printed and null is returned, so getIcon
            // returns null for that name.
            d = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return d;

    }

}
