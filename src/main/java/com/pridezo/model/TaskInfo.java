/*
 * Describes one download task, with chainable setters: source url, target file, expected MD5,
 * package, byte counts, status, retry limit, priority and queue position. It also acts as a
 * comparator that orders tasks by priority, highest first. Status and retry limit copy public
 * static defaults when each object is built, so changing those statics affects only tasks created
 * afterwards.
 */
package com.pridezo.model;

import com.pridezo.callback.TaskComparator;

public class TaskInfo implements TaskComparator {
    public static int defaultStatus = 10;
    public static int defaultRetryLimit = 5;
    private long totalBytes;
    private int targetId;
    private String appId;
    private String source;
    private boolean autoInstall;
    private int position = Integer.MAX_VALUE;
    private int status = defaultStatus;
    private int retryLimit = defaultRetryLimit;
    /**
     * These string fields start as empty strings rather than null, while appId and source stay
     * null until they are set.
     */
    private String url = "";
    private String fileName = "";
    private String md5 = "";
    private long downloadedBytes = 0;
    /**
     * The default priority is 2; with comparePriority, a task set to 3 sorts ahead of it and one
     * set to 1 sorts behind.
     */
    private int priority = 2;
    private String packageName = "";
    private boolean resumable = false;
    private long startTime = 0;
    /**
     * Stamped with the wall-clock time at construction and has no setter, unlike startTime, which
     * stays 0 until set.
     */
    private long createdTime = System.currentTimeMillis();

    /**
     * Returns -1 when task1 has the higher priority, so a sort puts it first; e.g. priorities 3
     * and 2 give -1, 2 and 3 give 1, and equal priorities give 0. The fields of the receiving
     * object play no part.
     */
    public int comparePriority(TaskInfo task1, TaskInfo task2) {
        return task1.getPriority() > task2.getPriority() ? -1 : task1.getPriority() < task2.getPriority() ? 1 : 0;
    }

    public TaskInfo setPriority(int priority2) {
        priority = priority2;
        return this;
    }

    public TaskInfo setStartTime(long startTime2) {
        startTime = startTime2;
        return this;
    }

    public TaskInfo setPackageName(String packageName2) {
        packageName = packageName2;
        return this;
    }

    public TaskInfo setAutoInstall(boolean autoInstall2) {
        autoInstall = autoInstall2;
        return this;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public long getStartTime() {
        return startTime;
    }

    public TaskInfo setStatus(int status2) {
        status = status2;
        return this;
    }

    public TaskInfo setTotalBytes(long totalBytes2) {
        totalBytes = totalBytes2;
        return this;
    }

    public TaskInfo setUrl(String url2) {
        url = url2;
        return this;
    }

    public TaskInfo setResumable(boolean resumable2) {
        resumable = resumable2;
        return this;
    }

    public TaskInfo setPosition(int position2) {
        position = position2;
        return this;
    }

    public TaskInfo setDownloadedBytes(long downloadedBytes2) {
        downloadedBytes = downloadedBytes2;
        return this;
    }

    public TaskInfo setFileName(String fileName2) {
        fileName = fileName2;
        return this;
    }

    public boolean isResumable() {
        return resumable;
    }

    @Override
    public int compare(Object task1, Object task2) {
        return comparePriority((TaskInfo) task1, (TaskInfo) task2);
    }

    public TaskInfo setRetryLimit(int retryLimit2) {
        retryLimit = retryLimit2;
        return this;
    }

    public TaskInfo setMd5(String md52) {
        md5 = md52;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public TaskInfo setTargetId(int targetId2) {
        targetId = targetId2;
        return this;
    }

    public TaskInfo setAppId(String appId2) {
        appId = appId2;
        return this;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public TaskInfo setSource(String source2) {
        source = source2;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public int getStatus() {
        return status;
    }

    public int getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMd5() {
        return md5;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getAppId() {
        return appId;
    }

    public String getSource() {
        return source;
    }
}
