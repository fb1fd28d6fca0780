/*
 * Turns download task changes into notifications and persisted records. createAndDispatch builds a
 * DownloadBatch and queues both a callback notification and a database change on a shared
 * ten-thread pool. onTaskProgress throttles tasks in state 2 per URL, so the topic hears at most
 * one update per 200 ms and the record is written at most once per 10 s. Other states notify at
 * once on the caller's thread. The dispatcher is a lazily created singleton, and its maps of last
 * update times live as long as it does.
 */
package com.pridezo.download;

import com.pridezo.download2.DownloadBatch;
import com.pridezo.download2.DownloadRequest;
import com.pridezo.codec.StringDecoder;
import com.pridezo.storage.RecordMapper;
import com.pridezo.storage.RecordSync;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadDispatcher {
    private static final String TAG = StringDecoder.decode("");
    private static DownloadDispatcher instance;

    private EventBus store;
    private RecordSync database;
    private ExecutorService executor;
    /**
     * Last record-write time per URL, in milliseconds since the epoch, read and updated only in
     * onTaskProgress.
     */
    private Hashtable lastDbTimes;
    /**
     * Last topic-notification time per URL, in milliseconds since the epoch.
     */
    private Hashtable lastProgressTimes;

    private DownloadDispatcher() {
        store = EventBus.getInstance();
        database = RecordSync.getInstance();
        // Jobs queued here run concurrently, so the notification and the database change for one
        // batch have no fixed order between them.
        executor = Executors.newFixedThreadPool(10);
        lastDbTimes = new Hashtable();
        lastProgressTimes = new Hashtable();
    }

    public static synchronized DownloadDispatcher getInstance() {
        if (instance == null) {
            instance = new DownloadDispatcher();
        }
        return instance;
    }

    private void dispatchEvent(final DownloadBatch batch) {
        executor.submit(new Runnable() {
            public void run() {
                store.notifyCallbacks(batch);
            }
        });
    }

    private void saveTask(final Task task) {
        executor.submit(new Runnable() {
            public void run() {
                database.applyRecord(RecordMapper.toRecord(task));
            }
        });
    }

    private void saveEvent(final DownloadBatch batch) {
        executor.submit(new Runnable() {
            public void run() {
                database.applyChange(batch);
            }
        });
    }

    private void updateStore(final Task task) {
        executor.submit(new Runnable() {
            public void run() {
                store.notifyTopic(RecordMapper.toRecord(task));
            }
        });
    }

    private void storeTaskSync(Task task) {
        store.notifyTopic(RecordMapper.toRecord(task));
    }

    private void storeTaskDirect(Task task) {
        store.notifyTopic(RecordMapper.toRecord(task));
    }

    /**
     * Maps the position code, source manager and task into a batch, queues its notification and
     * its save, and returns the batch before either queued job has run.
     */
    public DownloadBatch createAndDispatch(int position, DownloadManager2 source, Task model) {
        DownloadBatch result = RecordMapper.toResult(position, source, model);
        dispatchEvent(result);
        saveEvent(result);
        return result;
    }

    public DownloadRequest onTaskProgress(Task task) {
        long now = System.currentTimeMillis();
        // Only state 2 goes through the throttles; every other state takes the direct path below.
        if (task.getState() == 2) {
            Long lastUiUpdate = (Long) lastProgressTimes.get(task.getCriteria().getUrl());
            Long lastDbUpdate = (Long) lastDbTimes.get(task.getCriteria().getUrl());
            // A URL seen for the first time counts as last updated at time zero, so its first
            // progress event passes both throttles.
            if (lastUiUpdate == null) {
                lastUiUpdate = 0L;
            }
            if (lastDbUpdate == null) {
                lastDbUpdate = 0L;
            }

            // Example: with the last UI stamp at 1000 ms, an event at 1150 is dropped and one at
            // 1250 is sent and becomes the new stamp; the gap must be strictly over 200.
            if (now - lastUiUpdate.longValue() > 200L) {
                lastProgressTimes.put(task.getCriteria().getUrl(), now);
                updateStore(task);
            }

            // Same rule with a 10000 ms gap, so a running task's record is saved far less often
            // than its UI is refreshed.
            if (now - lastDbUpdate.longValue() > 10000L) {
                lastDbTimes.put(task.getCriteria().getUrl(), now);
                saveTask(task);
            }
        } else {
            // These two calls run synchronously on the caller's thread, so the topic hears of a
            // non-running state before this method returns.
            storeTaskDirect(task);
            storeTaskSync(task);
        }
        // Returns a fresh request whichever branch ran.
        return new DownloadRequest();
    }
}
