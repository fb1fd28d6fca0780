/*
 * Decides whether the app is running on an emulator by matching the static Build fields against
 * patterns that emulator images report. The check holds no state and re-reads the fields on each
 * call.
 */
package com.pridezo.env;

import android.os.Build;

/**
 * Tells an emulator from a device by the build properties emulators report.
 */
public class EmulatorDetector {

    public static boolean isEmulator() {
        // A single match is enough. The brand and device pair counts only when both start with
        // generic.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.contains("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
