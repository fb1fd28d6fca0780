package com.pridezo.api;

import com.pridezo.download.Task;
import com.pridezo.model.DownloadOptions;
import com.pridezo.model.TaskInfo;

public abstract class TaskStateListener {
    public abstract void onCompleted(Builder builder);

    public abstract void onFailed(Builder builder);

    public abstract void onCancelled(Builder builder);

    public abstract void onPending(Builder builder);

    public abstract void onDownloading(Builder builder);

    public abstract void onPaused(Builder builder);

    public abstract void onInstalled(Builder builder);

    public abstract void onRemoved(Builder builder);

    public static class Builder {
        private TaskInfo taskInfo;
        private int priority;
        private Task listener;
        private DownloadOptions downloadConfig;
        private boolean forced;
        private int retryCount;

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setForced(boolean forced) {
            this.forced = forced;
            return this;
        }

        public Builder setListener(Task listener) {
            this.listener = listener;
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
