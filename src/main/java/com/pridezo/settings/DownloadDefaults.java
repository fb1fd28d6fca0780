/*
 * Constants only, read where a DownloadRequest is built; keep both in step with TaskInfo whenever
 * either one changes.
 */
package com.pridezo.settings;

/**
 * Defaults of a new DownloadRequest. RecordMapper stores TaskInfo's retry limit and status in the
 * request's readTimeout and bufferSize, so these equal TaskInfo.defaultRetryLimit and
 * TaskInfo.defaultStatus.
 */
public class DownloadDefaults {
    public static final int READ_TIMEOUT = 5;
    public static final int BUFFER_SIZE = 10;
}
