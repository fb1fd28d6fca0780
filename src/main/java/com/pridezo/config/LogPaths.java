/*
 * Log path computed when the class loads, so AppContext.init must already have run.
 */
package com.pridezo.config;

import com.pridezo.device.AppContext;

import java.io.File;

public class LogPaths {
    /** The script service's own log file, in the app's files directory. */
    public static final String LOG_FILE = AppContext.getContext().getFilesDir().getAbsolutePath()
            + File.separator + "log" + File.separator + "script_service.log";
}
