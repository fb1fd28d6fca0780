package com.pridezo.device;

import android.content.Context;

public class PathUtils {

    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
