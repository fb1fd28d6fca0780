/*
 * Abstract base for download tasks. It holds their criteria (TaskInfo), state, listeners, file and
 * offset, and derives an averaged transfer speed from getProgress through the protected
 * updateSpeed and resetSpeed. Subclasses supply copy, retry, stop, delete, restore, setWaiting and
 * getProgress. Setters return this so calls can be chained. As a Comparator it hands ordering to
 * TaskInfo.comparePriority on the two tasks' criteria.
 */
package com.pridezo.download;

import com.pridezo.api.TaskStateListener;
import com.pridezo.callback.DownloadTaskListener;
import com.pridezo.model.TaskInfo;
import com.pridezo.codec.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

public abstract class Task implements Comparator {

    protected TaskInfo criteria = new TaskInfo();

    private static final String LOG_TAG = StringDecoder.decode("");
    public static final String KEY_FIRST = StringDecoder.decode("");
    public static final String KEY_SECOND = StringDecoder.decode("");
    public static final String KEY_THIRD = StringDecoder.decode("");
    public static final String KEY_FOURTH = StringDecoder.decode("");
    public static final String KEY_FIFTH = StringDecoder.decode("");
    protected DownloadTaskListener source;
    protected TaskStateListener listener;
    protected File file;
    protected int state;
    protected int kind = 0;
    protected long lastTotal;
    private long lastSampleTime;
    private float speed = 0.0f;
    private int sampleIndex;
    //多次采样的速度
    private long[] samples = new long[5];
    private boolean paused = false;
    protected long offset = 0;

    public Task() {
        this.criteria = new TaskInfo();
    }

    public int compareTasks(Task task1, Task task2) {
        // The receiver's criteria object is only the target of the call; the comparison uses the
        // two argument tasks' criteria.
        return criteria.comparePriority(task1.getCriteria(), task2.getCriteria());
    }

    public abstract Task copy();

    public Task setName(String str) {
        return this;
    }

    public Task setState(int state) {
        this.state = state;
        return this;
    }

    public Task setLastSampleTime(long lastSampleTime) {
        this.lastSampleTime = lastSampleTime;
        return this;
    }

    public Task setCriteria(TaskInfo taskInfo) {
        this.criteria = taskInfo;
        return this;
    }

    public Task setSource(DownloadTaskListener listener) {
        this.source = listener;
        return this;
    }

    public Task setListener(TaskStateListener taskStateListener) {
        this.listener = taskStateListener;
        return this;
    }

    public abstract void retry();

    public abstract void setWaiting(boolean waiting);

    public abstract void delete();

    public abstract void stop();

    public abstract void restore();

    public int getKind() {
        return this.kind;
    }

    public Task setTotal(long j) {
        return this;
    }

    public abstract long getProgress();

    public long getTotalSize() {
        // Returns the criteria's downloaded-byte count, not a separately stored total.
        return criteria.getDownloadedBytes();
    }

    public long getTimeout() {
        return 0;
    }

    public long getDelay() {
        return 0;
    }

    public int getState() {
        return state;
    }

    public TaskInfo getCriteria() {
        return criteria;
    }

    public float getSpeed() {
        return speed;
    }

    public Task setPaused(boolean paused) {
        this.paused = paused;
        return this;
    }

    public ArrayList getChildren() {
        return new ArrayList();
    }

    public Task setOffset(long offset) {
        this.offset = offset;
        return this;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareTasks((Task) o1, (Task) o2);
    }

    protected void updateSpeed() {
        // Takes at most one sample per second. Each sample is the progress gained since the
        // previous one, clamped at 0, and is stored round-robin in five slots; speed is the mean
        // of all five, so unfilled slots count as 0. Example: lastTotal 1000 and progress 1500
        // give 500; with the other slots at 200, 300, 0 and 0 the sum is 1000 and speed is 200 per
        // sample interval.
        if (System.currentTimeMillis() - lastSampleTime > 1000) { // ms
            lastSampleTime = System.currentTimeMillis();
            long total = getProgress();
            if (sampleIndex >= samples.length) {
                sampleIndex = 0;
            }
            long s = total - lastTotal;
            samples[sampleIndex] = s < 0 ? 0 : s;
            lastTotal = total;
            // After index 4 it wraps to 0, matching the five-slot array.
            sampleIndex = (sampleIndex == 4) ? 0 : sampleIndex + 1;

            long sum = 0;
            for (int i = 0; i < samples.length; i++) {
                sum += samples[i];
            }
            this.speed = sum * 1.0f / samples.length;
            if (speed < 0) {
                speed = 0;
            }
        }
    }

    protected void resetSpeed() {
        this.speed = 0;
        for (int i = 0; i < samples.length; i++) {
            samples[i] = 0;
        }
        // Zeroing lastSampleTime lets the next updateSpeed call sample at once, and setting
        // lastTotal to the current progress makes that first sample count only new progress.
        this.lastSampleTime = 0;
        this.lastTotal = getProgress();
        this.sampleIndex = 0;
    }

    public String getTypeName() {
        return "";
    }
}
