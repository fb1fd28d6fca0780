package com.pridezo.download;

import com.pridezo.api.TaskStateListener;
import com.pridezo.callback.DownloadEventListener;
import com.pridezo.device.StorageUtils;
import com.pridezo.download2.DownloadStatus;
import com.pridezo.log.Logger;
import com.pridezo.model.AppHolder;
import com.pridezo.storage.DataStore;
import com.pridezo.storage.RecordMapper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Downloads the task's file in up to three HTTP Range chunks ({@link DownloadTask}), each written in
 * place into the file. In the criteria, url is the task key, md5 the download URL and fileName the
 * local file; downloadedBytes receives the total length.
 * State: 1 paused, 2 downloading, 4 waiting for a slot, 6 completed. kind is 1 when the
 * task paused itself because the network was lost, else 0.
 */
public class DownloadTask2 extends Task implements DownloadEventListener {
    private static final String TAG = "DownloadTask2";
    private static final int MAX_CHUNKS = 3;
    private static final long MIN_CHUNK_SIZE = 1024 * 1024;
    private static final long PROGRESS_INTERVAL_MS = 200;

    private static final ExecutorService workers = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();

    private final ArrayList<DownloadTask> chunks = new ArrayList<DownloadTask>();
    private final HashMap<DownloadTask, Future> runs = new HashMap<DownloadTask, Future>();
    private ScheduledFuture progressTick;

    @Override
    public Task copy() {
        file = new File(criteria.getFileName());
        return this;
    }

    /** Retry: drops the chunks and the partial file; the next start downloads from the beginning. */
    @Override
    public void retry() {
        reset();
        offset = 0;
        pause(0);
    }

    /** false: start downloading; true: wait for a free slot. */
    @Override
    public void setWaiting(boolean waiting) {
        if (waiting) {
            pauseChunks();
            setState(4);
            notifyState();
            return;
        }
        kind = 0;
        setState(2);
        resetSpeed();
        notifyState();
        workers.execute(new Runnable() {
            @Override
            public void run() {
                runChunks();
            }
        });
    }

    /** Delete: stops the chunks and removes the file. */
    @Override
    public void delete() {
        reset();
    }

    /** Pause. */
    @Override
    public void stop() {
        pause(0);
    }

    /** Prepare after a restart: rebuilds the chunks from their rows in the database. */
    @Override
    public void restore() {
        ArrayList<DownloadStatus> statuses = new DataStore(AppHolder.getApplication()).listStatuses(criteria.getUrl());
        synchronized (chunks) {
            chunks.clear();
            runs.clear();
            for (DownloadStatus status : statuses) {
                DownloadTask chunk = RecordMapper.createTrack(status, this, this);
                if (chunk.getStatus() != 3) {
                    chunk.setStatus(5);
                }
                chunks.add(chunk);
                criteria.setDownloadedBytes(Math.max(criteria.getDownloadedBytes(), chunk.getEndPos() + 1));
            }
        }
    }

    @Override
    public long getProgress() {
        ArrayList<DownloadTask> list = chunkList();
        if (list.isEmpty()) {
            return offset;
        }
        long done = 0;
        for (DownloadTask chunk : list) {
            done += chunk.getDownloadedBytes();
        }
        return done;
    }

    @Override
    public ArrayList getChildren() {
        return chunkList();
    }

    @Override
    public void onEvent(DownloadTask chunk) {
        if (getState() != 2) {
            return;
        }
        switch (chunk.getStatus()) {
            case 3:
                if (allDone()) {
                    complete();
                }
                break;
            case 2:
                if (chunk.retryCount <= 3 + criteria.getRetryLimit()) {
                    synchronized (chunks) {
                        runs.put(chunk, workers.submit(chunk));
                    }
                } else {
                    boolean noSpace = StorageUtils.getAvailableStorageBytes() < getTotalSize() - getProgress();
                    pause(0);
                    if (noSpace && listener != null) {
                        listener.onNoSpace(builder());
                    }
                }
                break;
            case 4:
                pause(1);
                break;
            default:
                break;
        }
    }

    /** Called once when the whole file is there; tells the state listener. */
    protected void onFinished() {
        if (listener != null) {
            listener.onFinished(builder());
        }
    }

    private void runChunks() {
        if (chunkList().isEmpty() && !createChunks()) {
            return;
        }
        synchronized (chunks) {
            if (getState() != 2) {
                return;
            }
            for (DownloadTask chunk : chunks) {
                if (chunk.getStatus() != 3) {
                    chunk.resume();
                    Future run = runs.get(chunk);
                    if (run == null || run.isDone()) {
                        runs.put(chunk, workers.submit(chunk));
                    }
                }
            }
        }
        startTicker();
        if (allDone()) {
            complete();
        }
    }

    /** Asks for the first byte to learn the length, then splits the file into chunks. */
    private boolean createChunks() {
        int responseCode = -1;
        long total = -1;
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(criteria.getMd5()).openConnection();
            con.setConnectTimeout(30 * 1000);
            con.setReadTimeout(10 * 1000);
            con.setRequestProperty("Range", "bytes=0-0");
            responseCode = con.getResponseCode();
            String range = con.getHeaderField("Content-Range");
            if (responseCode == HttpURLConnection.HTTP_PARTIAL && range != null) {
                total = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
            }
        } catch (Exception e) {
            Logger.log(TAG, criteria.getMd5() + ": " + e.getMessage());
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        if (total <= 0) {
            pause(0);
            if (responseCode > 0 && listener != null) {
                listener.onFailed(builder().setResponseCode(responseCode));
            }
            return false;
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        criteria.setDownloadedBytes(total);
        int count = (int) Math.max(1, Math.min(MAX_CHUNKS, total / MIN_CHUNK_SIZE));
        long size = total / count;
        synchronized (chunks) {
            for (int i = 0; i < count; i++) {
                long end = i == count - 1 ? total - 1 : (i + 1) * size - 1;
                chunks.add(DownloadTaskFactory.create(file.getPath(), i * size, end, criteria.getMd5(), i, this, this));
            }
        }
        return true;
    }

    private ArrayList<DownloadTask> chunkList() {
        synchronized (chunks) {
            return new ArrayList<DownloadTask>(chunks);
        }
    }

    private boolean allDone() {
        ArrayList<DownloadTask> list = chunkList();
        if (list.isEmpty()) {
            return false;
        }
        for (DownloadTask chunk : list) {
            if (chunk.getStatus() != 3) {
                return false;
            }
        }
        return true;
    }

    private void complete() {
        synchronized (chunks) {
            if (getState() == 6) {
                return;
            }
            setState(6);
        }
        stopTicker();
        notifyState();
        onFinished();
    }

    private void pause(int reason) {
        pauseChunks();
        kind = reason;
        setState(1);
        notifyState();
    }

    private void pauseChunks() {
        stopTicker();
        for (DownloadTask chunk : chunkList()) {
            if (chunk.getStatus() != 3) {
                chunk.pause();
            }
        }
    }

    private void reset() {
        pauseChunks();
        synchronized (chunks) {
            chunks.clear();
            runs.clear();
        }
        file.delete();
    }

    private void notifyState() {
        DownloadDispatcher.getInstance().onTaskProgress(this);
        if (source != null) {
            source.onTask(this);
        }
    }

    private synchronized void startTicker() {
        if (progressTick == null) {
            progressTick = ticker.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (getState() == 2) {
                        updateSpeed();
                        DownloadDispatcher.getInstance().onTaskProgress(DownloadTask2.this);
                    }
                }
            }, PROGRESS_INTERVAL_MS, PROGRESS_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    private synchronized void stopTicker() {
        if (progressTick != null) {
            progressTick.cancel(false);
            progressTick = null;
        }
    }

    private TaskStateListener.Builder builder() {
        return new TaskStateListener.Builder().setTaskInfo(criteria).setTask(this);
    }
}
