/*
 * Reports whether shared external storage is mounted for reading and writing.
 */
package com.pridezo.device;

import android.os.Environment;

public class EnvironmentUtil {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
