/*
 * Mutable snapshot of a download's outcome: error code, progress, byte counts, start offset, total
 * size, elapsed time and file path. Setters store values as given and return this for chaining. No
 * field is derived from another, so progress is not computed from downloadedBytes and totalSize
 * and must be set on its own.
 */
package com.pridezo.download2;

public class DownloadStatus {
    /**
     * errorCode and progress default to 0 and filePath to null, like the long fields that are
     * zeroed explicitly.
     */
    private int errorCode;
    private int progress;
    private long downloadedBytes = 0;
    private String filePath;
    /**
     * startOffset is kept apart from downloadedBytes, and this class does not add one to the
     * other.
     */
    private long startOffset = 0;
    private long totalSize = 0;
    private long elapsedMillis = 0;

    public int getErrorCode() {
        return this.errorCode;
    }

    public DownloadStatus setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public DownloadStatus setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
        return this;
    }

    public DownloadStatus setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    public DownloadStatus setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public DownloadStatus setTotalSize(long totalSize) {
        this.totalSize = totalSize;
        return this;
    }

    public int getProgress() {
        return this.progress;
    }

    public DownloadStatus setElapsedMillis(long elapsedMillis) {
        this.elapsedMillis = elapsedMillis;
        return this;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public DownloadStatus setStartOffset(long startOffset) {
        this.startOffset = startOffset;
        return this;
    }

    public long getElapsedMillis() {
        return this.elapsedMillis;
    }

    public long getStartOffset() {
        return this.startOffset;
    }

    public String getFilePath() {
        return this.filePath;
    }
}
