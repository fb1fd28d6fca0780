/*
 * Chainable settings for the downloader: a state listener, the Application, and a limit on running
 * tasks that defaults to 3.
 */
package com.pridezo.model;

import android.app.Application;

import com.pridezo.api.TaskStateListener;

public class DownloadOptions {
    private TaskStateListener listener;
    private Application application;
    private int maxRunningTasks = 3;

    private int maxSize;
    private boolean enabled;

    {
        // The instance initializer runs for every new object, starting maxSize at
        // Integer.MAX_VALUE and enabled at false.
        maxSize = Integer.MAX_VALUE;
        enabled = false;
    }

    public TaskStateListener getListener() {
        return this.listener;
    }

    public DownloadOptions setMaxRunningTasks(int maxRunningTasks) {
        this.maxRunningTasks = maxRunningTasks;
        return this;
    }

    public DownloadOptions setApplication(Application application) {
        this.application = application;
        return this;
    }

    public DownloadOptions setListener(TaskStateListener listener) {
        this.listener = listener;
        return this;
    }

    public Application getApplication() {
        return this.application;
    }

    public int getMaxRunningTasks() {
        return this.maxRunningTasks;
    }
}
