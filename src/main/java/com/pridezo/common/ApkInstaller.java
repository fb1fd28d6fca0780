/*
 * Starts installation of an APK, optionally from a copy first placed in a given directory. If the
 * copy fails with an I/O error, the original file is installed instead, so installation is always
 * attempted.
 */
package com.pridezo.common;

import android.content.Context;
import android.text.TextUtils;

import com.pridezo.device.FileUtils;
import com.pridezo.log.Logger;
import com.pridezo.util.ApkUtils;

import java.io.File;
import java.io.IOException;

/** Installs a downloaded app update. */
public class ApkInstaller {
    private static final String TAG = "ApkInstaller";

    /**
     * Opens the installer for the APK. When a directory is given, the APK is first copied there and the copy is
     * installed (a place the installer can read); if the copy fails the original is installed.
     */
    public static void install(Context context, File apk, String copyDir) {
        File target = apk;
        if (!TextUtils.isEmpty(copyDir)) {
            File copy = new File(copyDir, apk.getName());
            try {
                FileUtils.copyFile(apk.getPath(), copy.getPath());
                // Target switches to the copy only after copyFile returns without throwing, so a
                // failed copy is never installed.
                target = copy;
            } catch (IOException e) {
                Logger.logError(TAG, e);
            }
        }
        ApkUtils.installApk(context, target);
    }
}
