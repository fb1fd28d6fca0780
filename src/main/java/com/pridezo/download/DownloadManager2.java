/*
 * Keeps the in-memory list of download tasks and sorts them into running, paused and waiting
 * lists, holding running ones to the configured maximum. configure must be called first: it
 * creates the lists, opens the database, reloads saved requests and restores each task. addTask,
 * deleteTask and startTask queue their work on a single-thread executor, so those changes run one
 * at a time in submission order. pauseTask, findTask and retryTask act on the caller's thread.
 * State changes reported by tasks through taskCallback trigger a reorder and a batch sent through
 * DownloadDispatcher.
 */
package com.pridezo.download;

import android.os.Handler;
import android.os.Looper;

import com.pridezo.api.DownloadController;
import com.pridezo.api.TaskStateListener;
import com.pridezo.callback.DownloadTaskListener;
import com.pridezo.database.DatabaseFactory;
import com.pridezo.download2.DownloadConstants;
import com.pridezo.download2.DownloadRequest;
import com.pridezo.codec.StringDecoder;
import com.pridezo.files.FileDeleter;
import com.pridezo.log.Logger;
import com.pridezo.model.AppHolder;
import com.pridezo.model.DownloadOptions;
import com.pridezo.model.TaskInfo;
import com.pridezo.storage.DataStore;
import com.pridezo.storage.DatabaseHolder;
import com.pridezo.storage.RecordMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager2 implements DownloadController {

    private static DownloadManager2 instance;
    private static final String TAG = StringDecoder.decode("");
    /**
     * Every known task; reorderTasks files each entry of this list into one of the three lists
     * below.
     */
    private ArrayList allTasks;
    private ArrayList runningTasks;
    private ArrayList pausedTasks;
    private ArrayList waitingTasks;
    /**
     * One thread, so queued add, delete and start jobs never overlap each other.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private DownloadOptions config;
    private DataStore taskDb;
    private TaskStateListener listener;
    /**
     * Tasks call this on a state change: states 1, 3 and 6 trigger a reorder, and states 1, 4 and
     * 6 also send a batch with the state as its position code; any other state is ignored.
     */
    private DownloadTaskListener taskCallback = new DownloadTaskListener() {
        @Override
        public void onTask(Task model) {
            switch (model.getState()) {
                case 1:
                    reorderTasks();
                    DownloadDispatcher.getInstance().createAndDispatch(1, DownloadManager2.this, model);
                    break;
                case 3:
                    reorderTasks();
                    break;
                case 4:
                    DownloadDispatcher.getInstance().createAndDispatch(4, DownloadManager2.this, model);
                    break;
                case 6:
                    Logger.log(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                    reorderTasks();
                    DownloadDispatcher.getInstance().createAndDispatch(6, DownloadManager2.this, model);
                    break;
            }
        }
    };

    /**
     * Rebuilds the one-thread pool only if the field has been set to null.
     */
    private void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(1);
        }
    }

    private DownloadManager2() {
    }

    public static synchronized DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    /**
     * Sorts allTasks with the comparator TaskFactory builds from an empty TaskInfo, then files
     * each task by state: 2 into running, 4 into paused, anything else into waiting. Each is
     * removed from the other two lists when first added. Running and paused tasks are then merged,
     * sorted again and split by the configured maximum. Synchronized, so it shares the manager's
     * lock with the list edits in addTask and deleteTask.
     */
    private synchronized void reorderTasks() {
        ArrayList taskList = allTasks;
        Collections.sort(taskList, TaskFactory.createTask(new TaskInfo()));

        for (Task task : (ArrayList<Task>) taskList) {
            switch (task.getState()) {
                case 2:
                    if (!runningTasks.contains(task)) {
                        runningTasks.add(task);
                        pausedTasks.remove(task);
                        waitingTasks.remove(task);
                    }
                    break;
                case 4:
                    if (!pausedTasks.contains(task)) {
                        pausedTasks.add(task);
                        waitingTasks.remove(task);
                        runningTasks.remove(task);
                    }
                    break;
                default:
                    if (!waitingTasks.contains(task)) {
                        waitingTasks.add(task);
                        pausedTasks.remove(task);
                        runningTasks.remove(task);
                    }
                    break;
            }
        }

        // Waiting tasks are left out of the merge, so they stay in waitingTasks and never take a
        // running slot here.
        ArrayList merged = new ArrayList();
        merged.addAll(runningTasks);
        merged.addAll(pausedTasks);
        runningTasks.clear();
        pausedTasks.clear();
        Collections.sort(merged, TaskFactory.createTask(new TaskInfo()));

        // The first tasks in order get the configured number of slots, the rest are held back
        for (int i = 0; i < merged.size(); i++) {
            Task task = (Task) merged.get(i);
            Logger.log(TAG, StringDecoder.decode("") + config.getMaxRunningTasks() + StringDecoder.decode("") + i);
            // Example: with a maximum of 2 and merged order A, B, C, tasks A and B go to running
            // with waiting cleared unless already in state 2, and C goes to paused with waiting
            // set unless it is in state 4.
            if (i < config.getMaxRunningTasks()) {
                if (task.getState() != 2) {
                    task.setWaiting(false);
                }
                runningTasks.add(task);
            } else {
                if (task.getState() != 4) {
                    task.setWaiting(true);
                }
                pausedTasks.add(task);
            }
        }
    }

    @Override
    public String addTask(final TaskInfo taskInfo) {
        Runnable buildTask = new Runnable() {
            @Override
            public void run() {
                Task task = findTask(taskInfo.getUrl());
                if (task == null) {
                    File appFile = new File(taskInfo.getFileName());
                    // Any file already at the target name is deleted first, so a new task starts
                    // without leftover bytes.
                    FileDeleter.delete(appFile);
                    Task newTask = TaskFactory.createTask(taskInfo).setSource(taskCallback).setListener(listener);
                    // Added under the manager's lock so it cannot interleave with reorderTasks
                    // iterating the same list.
                    synchronized (DownloadManager2.this) {
                        allTasks.add(newTask);
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadConstants());
                    // Position 8 announces the newly added task.
                    DownloadDispatcher.getInstance().createAndDispatch(8, DownloadManager2.this, newTask);
                }
            }
        };
        ensureExecutor();
        executor.execute(buildTask);
        return "";
    }

    @Override
    public void configure(DownloadOptions config) {
        this.config = config;
        listener = config.getListener();
        AppHolder.setApplication(this.config.getApplication());
        allTasks = new ArrayList();
        runningTasks = new ArrayList();
        pausedTasks = new ArrayList();
        waitingTasks = new ArrayList();
        DatabaseHolder.init(DatabaseFactory.create(this.config.getApplication()));
        taskDb = new DataStore(AppHolder.getApplication());

        for (DownloadRequest info : (ArrayList<DownloadRequest>) taskDb.loadAllRequests()) {
            // Tasks saved in state 2 or 4 come back in state 1 with their deadline set to now and
            // marked paused, so none of them resumes on its own after a restart.
            if (info.getState() == 2 || info.getState() == 4) {
                info.setState(1);
                info.setDeadlineMillis(System.currentTimeMillis());
                allTasks.add(RecordMapper.toModel(info).setPaused(true).setListener(listener));
                continue;
            }
            allTasks.add(RecordMapper.toModel(info).setListener(listener));
        }
        // Lists are built before the callback is attached and before each task's restore call
        // runs.
        reorderTasks();
        for (Task task : (ArrayList<Task>) allTasks) {
            task.setSource(taskCallback);
            task.restore();
        }
    }

    @Override
    public boolean deleteTask(final String url) {
        Runnable execTask = new Runnable() {
            @Override
            public void run() {
                final Task task = findTask(url);
                if (task != null) {
                    task.delete();
                    synchronized (DownloadManager2.this) {
                        allTasks.remove(task);
                        runningTasks.remove(task);
                        pausedTasks.remove(task);
                        waitingTasks.remove(task);
                    }
                    reorderTasks();
                    // The deletion batch, position 3, is posted to the main looper 200 ms later
                    // rather than sent at once.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DownloadDispatcher.getInstance().createAndDispatch(3, DownloadManager2.this, task);
                        }
                    }, 200L);

                    if (DownloadManager2.this.listener != null) {
                        TaskStateListener.Builder builder = new TaskStateListener.Builder()
                                .setTask(task).setDownloadConfig(config);
                        DownloadManager2.this.listener.onDeleted(builder);
                    }
                }
            }
        };
        ensureExecutor();
        executor.execute(execTask);
        return true;
    }

    /**
     * Works on the caller's thread. Returns false when no task has the URL or the task is in state
     * 1. Otherwise it stops the task and tells the listener, passing fromUser as the forced flag.
     */
    public boolean pauseTask(String url, boolean fromUser) {
        boolean result = true;
        Task task = findTask(url);
        if (task != null && task.getState() != 1) {
            task.stop();
            if (listener != null) {
                TaskStateListener.Builder builder = new TaskStateListener.Builder()
                        .setTask(task).setDownloadConfig(config).setForced(fromUser);
                listener.onPaused(builder);
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Gives an empty list when called before configure; callers receive the live list, not a copy.
     */
    public ArrayList getAllTasks() {
        if (allTasks == null) {
            allTasks = new ArrayList();
        }
        return allTasks;
    }

    /**
     * Does nothing if the task is already in runningTasks. Otherwise it sets the waiting flag from
     * whether a running slot is free, reorders, sends a batch with position 7 and notifies the
     * listener. The return value is false in every case.
     */
    public boolean startTask(final String url) {
        Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                Task task = findTask(url);
                if (task != null && !runningTasks.contains(task)) {
                    task.getCriteria().setTotalBytes(System.currentTimeMillis());
                    if (runningTasks.size() < config.getMaxRunningTasks()) {
                        task.setWaiting(false);
                    } else {
                        task.setWaiting(true);
                    }

                    reorderTasks();
                    DownloadDispatcher.getInstance().createAndDispatch(7, DownloadManager2.this, task);
                    if (listener != null) {
                        TaskStateListener.Builder builder = new TaskStateListener.Builder().setTask(task).setDownloadConfig(config);
                        DownloadManager2.this.listener.onStarted(builder);
                    }
                }
            }
        };
        ensureExecutor();
        executor.execute(refreshTask);
        return false;
    }

    /**
     * Linear search of allTasks by URL that returns the first match. It returns null when nothing
     * matches, or when an exception is thrown during the scan, which is printed first.
     */
    public Task findTask(String url) {
        try {
            for (int i = 0; i < allTasks.size() && i < allTasks.size(); i++) {
                if (allTasks.get(i) != null && ((Task) allTasks.get(i)).getCriteria().getUrl().equals(url)) {
                    return (Task) allTasks.get(i);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing when no task has this URL.
     */
    public void retryTask(String url) {
        final Task task = findTask(url);
        if (task != null) {
            task.retry();
        }
    }
}
