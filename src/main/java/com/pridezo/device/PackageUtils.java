package com.pridezo.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

public class PackageUtils {

    /** The MD5 of the installed package's APK, or "" when the package isn't installed. */
    public static String getApkMd5(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return Md5Utils.getFileMd5(new File(info.sourceDir));
        } catch (Exception e) {
            return "";
        }
    }
}
