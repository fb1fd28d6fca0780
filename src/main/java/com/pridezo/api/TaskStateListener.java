/*
 * Abstract listener with one callback per task state, such as started, pending, paused, finished,
 * failed, deleted and out of space. Each callback receives a Builder that bundles the task, its
 * info, the download options, a response code, a retry count and a forced flag.
 */
package com.pridezo.api;

import com.pridezo.download.Task;
import com.pridezo.model.DownloadOptions;
import com.pridezo.model.TaskInfo;

public abstract class TaskStateListener {
    public abstract void onNoSpace(Builder builder);

    public abstract void onFailed(Builder builder);

    public abstract void onStarted(Builder builder);

    public abstract void onPending(Builder builder);

    public abstract void onDownloading(Builder builder);

    public abstract void onFinished(Builder builder);

    public abstract void onDeleted(Builder builder);

    public abstract void onPaused(Builder builder);

    /**
     * Every setter returns the same builder so calls can be chained; unset fields keep Java
     * defaults (null, 0, false), and only the task info can be read back.
     */
    public static class Builder {
        private TaskInfo taskInfo;
        private int responseCode;
        private Task task;
        private DownloadOptions downloadConfig;
        private boolean forced;
        private int retryCount;

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public Builder setForced(boolean forced) {
            this.forced = forced;
            return this;
        }

        public Builder setTask(Task task) {
            this.task = task;
            return this;
        }

        public Builder setTaskInfo(TaskInfo taskInfo) {
            this.taskInfo = taskInfo;
            return this;
        }

        public TaskInfo getTaskInfo() {
            return this.taskInfo;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setDownloadConfig(DownloadOptions config) {
            this.downloadConfig = config;
            return this;
        }
    }
}
