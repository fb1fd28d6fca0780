/*
 * Static accessors: the shared download manager as a controller, and the shared event bus as a
 * callback registry.
 */
package com.pridezo.api;

import com.pridezo.download.DownloadManager2;
import com.pridezo.download.EventBus;

public class TaskFactory {
    public static DownloadController getTaskManager() {
        return DownloadManager2.getInstance();
    }

    public static CallbackRegistry getCallbackRegistry() {
        return EventBus.getInstance();
    }
}
