/*
 * Process-wide static holder of the Application, giving package name, label, version name and
 * device id. Every getter except getVersionName dereferences the stored Application, so each
 * throws NullPointerException before init.
 */
package com.pridezo.device;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

/**
 * Holds the Application for code that has no Context of its own. {@link #init(Application)} is called first thing
 * by the Application class.
 */
public class AppContext {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getContext() {
        return application;
    }

    public static String getPackageName() {
        return application.getPackageName();
    }

    public static String getAppName() {
        ApplicationInfo info = application.getApplicationInfo();
        return String.valueOf(application.getPackageManager().getApplicationLabel(info));
    }

    public static String getVersionName(Context context) {
        try {
            // versionName is optional in the manifest and may be null. Both that and a failed
            // lookup become the empty string.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The name the shell server started for this app carries after its common prefix. */
    public static String getProcessSuffix() {
        // Returns the package name alone; no prefix is added here.
        return application.getPackageName();
    }

    public static String getDeviceId() {
        // ANDROID_ID may be absent, and null is turned into the empty string so callers never get
        // null.
        String id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
