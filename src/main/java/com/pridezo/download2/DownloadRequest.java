/*
 * Mutable description of one download: source URLs, target path, app identity, size and progress
 * counters, timing limits and transfer tuning. Every setter stores its argument unchanged and
 * returns this, so a request is built with a chain of setX calls. No value is checked or derived
 * from another, so valid ranges are left entirely to callers. Several fields start from defaults
 * set inline or read from DownloadDefaults, and these hold until a setter overrides them.
 */
package com.pridezo.download2;

import com.pridezo.settings.DownloadDefaults;

import java.util.ArrayList;

public class DownloadRequest {

    /**
     * Starts empty rather than null, so getUrl returns null only if setUrl was passed null.
     */
    private String url = "";
    /**
     * Defaults to false until setEnabled is called.
     */
    private boolean enabled;
    /**
     * deadlineMillis and timeoutMillis are two separate values that both default to 0; the class
     * never relates one to the other.
     */
    private long deadlineMillis;
    private int priority;
    /**
     * sizeBytes and downloadedBytes are independent, and nothing keeps downloadedBytes at or below
     * sizeBytes.
     */
    private long sizeBytes;
    /**
     * Taken from DownloadDefaults when the object is constructed; setReadTimeout replaces it for
     * this request only.
     */
    private int readTimeout = DownloadDefaults.READ_TIMEOUT;
    private long chunkSize;
    private String appName = "";
    /**
     * speed is a float while maxSpeed is an int, and no unit conversion happens between them here.
     */
    private float speed;
    private int state;
    private long timeoutMillis;
    private long lastModified;
    private int connectionCount;
    /**
     * fallbackUrl and mirrorUrl have no default and stay null until set, unlike url, savePath and
     * the name fields.
     */
    private String fallbackUrl;
    private String savePath = "";
    private String versionName = "";
    private String packageName = "";
    /**
     * Defaults to 2 when no policy is set.
     */
    private int retryPolicy = 2;
    private long createdAt = 0;
    /**
     * Starts at the largest int value until setMaxSpeed lowers it.
     */
    private int maxSpeed = Integer.MAX_VALUE;
    private boolean silent = false;
    /**
     * Taken from DownloadDefaults when the object is constructed.
     */
    private int bufferSize = DownloadDefaults.BUFFER_SIZE;
    private long downloadedBytes;
    private String mirrorUrl;
    /**
     * Raw list that setHeaders stores by reference without copying; it is null until set.
     */
    private ArrayList headers;

    public DownloadRequest setSpeed(float newSpeed) {
        this.speed = newSpeed;
        return this;
    }

    public DownloadRequest setBufferSize(int newSize) {
        this.bufferSize = newSize;
        return this;
    }

    public DownloadRequest setDownloadedBytes(long newBytes) {
        this.downloadedBytes = newBytes;
        return this;
    }

    public DownloadRequest setUrl(String newUrl) {
        this.url = newUrl;
        return this;
    }

    public DownloadRequest setHeaders(ArrayList newHeaders) {
        this.headers = newHeaders;
        return this;
    }

    public DownloadRequest setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
        return this;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public DownloadRequest setReadTimeout(int newTimeout) {
        this.readTimeout = newTimeout;
        return this;
    }

    public DownloadRequest setLastModified(long newTimestamp) {
        this.lastModified = newTimestamp;
        return this;
    }

    public DownloadRequest setSavePath(String newPath) {
        this.savePath = newPath;
        return this;
    }

    public DownloadRequest setSilent(boolean isSilent) {
        this.silent = isSilent;
        return this;
    }

    public String getUrl() {
        return this.url;
    }

    public long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    public DownloadRequest setMaxSpeed(int newSpeed) {
        this.maxSpeed = newSpeed;
        return this;
    }

    public DownloadRequest setTimeoutMillis(long newTimeout) {
        this.timeoutMillis = newTimeout;
        return this;
    }

    public DownloadRequest setAppName(String newName) {
        this.appName = newName;
        return this;
    }

    public DownloadRequest setPriority(int newPriority) {
        this.priority = newPriority;
        return this;
    }

    public DownloadRequest setChunkSize(long newSize) {
        this.chunkSize = newSize;
        return this;
    }

    public DownloadRequest setPackageName(String newName) {
        this.packageName = newName;
        return this;
    }

    public ArrayList getHeaders() {
        return this.headers;
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    public DownloadRequest setRetryPolicy(int newPolicy) {
        this.retryPolicy = newPolicy;
        return this;
    }

    public DownloadRequest setSizeBytes(long newSize) {
        this.sizeBytes = newSize;
        return this;
    }

    public DownloadRequest setVersionName(String newVersion) {
        this.versionName = newVersion;
        return this;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public DownloadRequest setState(int newState) {
        this.state = newState;
        return this;
    }

    public DownloadRequest setCreatedAt(long newTime) {
        this.createdAt = newTime;
        return this;
    }

    public DownloadRequest setMirrorUrl(String newUrl) {
        this.mirrorUrl = newUrl;
        return this;
    }

    public int getMaxSpeed() {
        return this.maxSpeed;
    }

    public DownloadRequest setConnectionCount(int newCount) {
        this.connectionCount = newCount;
        return this;
    }

    /**
     * The parameter is named newTimeout, but it is stored in deadlineMillis, not timeoutMillis.
     */
    public DownloadRequest setDeadlineMillis(long newTimeout) {
        this.deadlineMillis = newTimeout;
        return this;
    }

    public DownloadRequest setFallbackUrl(String newUrl) {
        this.fallbackUrl = newUrl;
        return this;
    }

    /**
     * Getters hand back stored values with no fallback between fields, such as from fallbackUrl to
     * url.
     */
    public long getLastModified() {
        return this.lastModified;
    }

    public long getTimeoutMillis() {
        return this.timeoutMillis;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public boolean getSilent() {
        return this.silent;
    }

    public long getChunkSize() {
        return this.chunkSize;
    }

    public int getRetryPolicy() {
        return this.retryPolicy;
    }

    public float getSpeed() {
        return this.speed;
    }

    public long getSizeBytes() {
        return this.sizeBytes;
    }

    public int getState() {
        return this.state;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public long getDeadlineMillis() {
        return this.deadlineMillis;
    }

    public int getConnectionCount() {
        return this.connectionCount;
    }

    public String getMirrorUrl() {
        return this.mirrorUrl;
    }

    public String getFallbackUrl() {
        return this.fallbackUrl;
    }
}
