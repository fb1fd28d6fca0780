/*
 * Installs, once per process, a default uncaught-exception handler that writes the crash to the
 * script service's log file and then hands it to the handler that was set before.
 */
package com.pridezo.script3;

import android.app.Service;

import com.pridezo.log.Logger;

/**
 * Logging for the script service's process: an uncaught exception is written to the service's
 * log file before the process dies as it would have.
 */
public class ServiceHelper {
    private static boolean sInitialized = false;

    public static synchronized void init(Service service) {
        // The flag makes a second call do nothing, so handlers are not stacked when the service is
        // created again.
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final String name = service.getClass().getSimpleName();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                ScriptService.writeLogFile(Logger.buildLogLine(name, "uncaught in " + thread.getName() + ": " + android.util.Log.getStackTraceString(e)));
                // Passing the exception on keeps the normal crash handling after the log line is
                // written.
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
