/*
 * Starts, resumes, pauses, retries and cancels app downloads, keyed by the MD5 of the download
 * URL. startDownloadNamed checks the network and looks up the task in DownloadManager2. It then
 * creates a DownloadRecord plus a TaskManager task, installs a finished task, or restarts an
 * existing one. Every start goes through restartDownload into startDelayedDownload, which starts
 * the task on a new thread and rewrites the stored record. When StatsReporter's count is positive,
 * its stats are attached to new tasks. With no network, a toast is posted to the main looper
 * instead.
 */
package com.pridezo.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.pridezo.R;
import com.pridezo.api.TaskFactory;
import com.pridezo.device.NetworkUtil;
import com.pridezo.codec.StringDecoder;
import com.pridezo.app.PathConfig;
import com.pridezo.device.AppContext;
import com.pridezo.device.FileUtils;
import com.pridezo.device.Md5Utils;
import com.pridezo.device.ToastUtils2;
import com.pridezo.download.DownloadManager2;
import com.pridezo.download.InstallManager;
import com.pridezo.download.Task;
import com.pridezo.download2.DownloadRecord;
import com.pridezo.files.FileDeleter;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.log.Logger;
import com.pridezo.model.TaskInfo;
import com.pridezo.proto.AppInfoProto.AppInfo;
import com.pridezo.router.ContentRouter;
import com.pridezo.storage.RecordMapper;

/**
 * 下载开始触发类
 *
 */
public class DownloadStarter {
    private static final String logTag = StringDecoder.decode("");
    /**
     * When true, new tasks are created with auto-install turned on.
     */
    public static boolean debugEnabled = false;

    /**
     * Shortcut that starts a download that is not silent and has an empty source.
     */
    public static int startDownload(AppInfo app) {
        return startDownloadQuietly(app, false);
    }

    public static int startDownloadQuietly(AppInfo app, boolean silent) {
        return startDownloadNamed(app, silent, "");
    }

    /**
     * Returns -1 when nothing starts: no network, an exception while reading or hashing the URL,
     * an empty URL, or a failed record save. Returns 2 when a download starts or restarts, and 6
     * when the existing task is already in state 6.
     */
    public static int startDownloadNamed(AppInfo app, boolean silent, String source) {
        int result = -1;

        if (!NetworkUtil.isNetworkAvailable()) {
            new Handler(AppContext.getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.show(AppContext.getContext(), R.string.common_no_net);
                }
            });
        } else {
            String hashKey = null;
            try {
                if (app != null) {
                    // A non-null app replaces the passed source with its own download URL, so the
                    // source argument matters only when app is null.
                    source = app.getDetail().getBaseInfo().getDownloadInfo().getUrl();
                }
                // Any exception while reading the URL or hashing it returns -1 before anything is
                // logged.
                hashKey = Md5Utils.md5(source);
            } catch (Exception e) {
                return result;
            }
            Logger.log(logTag, StringDecoder.decode("") + source);
            if (!TextUtils.isEmpty(source)) {
                Task task = DownloadManager2.getInstance().findTask(hashKey);
                if (task == null) {
                    // When saving the record returns false, the no-space dialog is shown instead
                    // of creating a task, and the result stays -1.
                    if (DownloadRecord.save(app, hashKey, "", 0L, silent, false)) {
                        // The hash is both the task URL key and the cache file name, and the
                        // original download URL is stored through setMd5.
                        TaskInfo taskInfo = new TaskInfo().setUrl(hashKey).setFileName(PathConfig.cacheDir + hashKey)
                                .setMd5(source).setAutoInstall(debugEnabled);
                        // The stats target id, app id and source are attached only while the
                        // reporter's count is above zero.
                        if (StatsReporter.getInstance().getParams().getCount() > 0) {
                            taskInfo.setTargetId(StatsReporter.getInstance().getParams().getCount())
                                    .setAppId(app.getDetail().getBaseInfo().getId())
                                    .setSource(StatsReporter.getInstance().getParams().getLabel());
                        }
                        TaskFactory.getTaskManager().addTask(taskInfo);
                        restartDownload(hashKey, silent);
                        result = 2;
                    } else {
                        showNoSpaceDialog(hashKey);
                    }
                } else if (task.getState() == 6) {
                    if (!silent) {
                        InstallManager.getInstance().install(RecordMapper.toRecord(task));
                    }
                    result = 6;
                } else {
                    restartDownload(hashKey, silent);
                    result = 2;
                }
            }
        }
        return result;
    }


    /**
     * Runs on the shared TaskExecutor pool. It deletes the files derived from the key in the sub
     * directory and the cache directory, then removes the task from TaskManager.
     */
    public static void cancelDownload(final String key) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.delete(PathConfig.subDir + key + StringDecoder.decode(""));
                FileDeleter.delete(PathConfig.cacheDir + key + StringDecoder.decode(""));
                TaskFactory.getTaskManager().deleteTask(key);
            }
        });
    }

    /**
     * Same as the three-argument form, with fromUser set to true.
     */
    public static void pauseDownload(String key, boolean silent) {
        pauseDownload(key, silent, true);
    }

    public static void scheduleDownload(String key, boolean silent, int wait) {
        startDelayedDownload(key, silent, wait);
    }

    /**
     * Pauses the task, then rewrites its record from the stored payload. If the payload cannot be
     * parsed, info stays null and the record is not rewritten.
     */
    public static void pauseDownload(String key, boolean silent, boolean fromUser) {
        DownloadManager2.getInstance().pauseTask(key, fromUser);
        AppInfo info = null;
        DownloadRecord record = DownloadRecord.load(key);
        try {
            info = AppInfo.parseFrom(record.payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info != null) {
            DownloadRecord.save(info, key, "", 0L, record.resumable, silent);
        }
    }

    /**
     * Differs from startDownloadNamed in two ways: it calls retryTask on the key before
     * restarting, and it always runs non-silently.
     */
    public static void retryDownload(AppInfo app) {
        if (!NetworkUtil.isNetworkAvailable()) {
            new Handler(AppContext.getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.show(AppContext.getContext(), R.string.common_no_net);
                }
            });
        } else {
            String source = null;
            String hashKey = null;
            try {
                source = app.getDetail().getBaseInfo().getDownloadInfo().getUrl();
                hashKey = Md5Utils.md5(source);
            } catch (Exception e) {
                return;
            }
            if (!TextUtils.isEmpty(source)) {
                Task t = DownloadManager2.getInstance().findTask(hashKey);
                if (t == null) {
                    DownloadRecord.save(app, hashKey, "", 0L, false, false);
                    TaskInfo taskInfo = new TaskInfo().setUrl(hashKey).setFileName(PathConfig.cacheDir + hashKey)
                            .setMd5(source).setAutoInstall(debugEnabled);
                    if (StatsReporter.getInstance().getParams().getCount() > 0) {
                        taskInfo.setTargetId(StatsReporter.getInstance().getParams().getCount())
                                .setAppId(app.getDetail().getBaseInfo().getId())
                                .setSource(StatsReporter.getInstance().getParams().getLabel());
                    }
                    TaskFactory.getTaskManager().addTask(taskInfo);
                    DownloadManager2.getInstance().retryTask(hashKey);
                    restartDownload(hashKey, false);
                } else {
                    DownloadManager2.getInstance().retryTask(hashKey);
                    restartDownload(hashKey, false);
                }
            }
        }
    }

    /**
     * Tries an implicit intent with FLAG_ACTIVITY_NEW_TASK, which a start from a non-activity
     * context needs. If starting the activity throws, the link goes to ContentRouter instead.
     */
    public static void openLink(String source) {
        try {
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.setData(Uri.parse(source));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        } catch (Exception e) {
            ContentRouter.build(StringDecoder.decode("")).withParam(StringDecoder.decode(""), source).navigate(AppContext.getContext());
        }
    }

    /**
     * A wait of -1 skips the sleep, so the task starts at once on the new thread.
     */
    public static void restartDownload(String key, boolean silent) {
        scheduleDownload(key, silent, -1);
    }


    /**
     * Each call creates its own thread. A positive wait is slept in milliseconds first, and an
     * interrupt only cuts the wait short; the start still goes ahead.
     */
    private static void startDelayedDownload(final String key, final boolean silent, final int wait) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                if (wait > 0) {
                    try {
                        sleep(wait);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The network is checked after the wait, so a delayed start still ends in the
                // toast if the connection dropped in the meantime.
                if (!NetworkUtil.isNetworkAvailable()) {
                    new Handler(AppContext.getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils2.show(AppContext.getContext(), R.string.common_no_net);
                        }
                    });
                } else {
                    DownloadManager2.getInstance().startTask(key);
                    AppInfo info = null;
                    DownloadRecord record = DownloadRecord.load(key);
                    try {
                        info = AppInfo.parseFrom(record.payload);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (info != null) {
                        DownloadRecord.save(info, key, "", 0L, silent, record.silent);
                    }
                }
            }
        };
        thread.start();
    }


    /**
     * Only the negative button has a listener. It looks up the task again by key and installs it
     * without the space check.
     */
    private static void showNoSpaceDialog(final String key) {
        Context context = AppContext.getContext();
        FloatViewConfigs.DialogConfig.DialogConfigBuilder builder = new FloatViewConfigs.DialogConfig.DialogConfigBuilder()
                .setTitle(context.getString(R.string.common_tips)).setContent((CharSequence) context.getString(R.string.download_err_no_space))
                .setPositiveText(context.getString(R.string.common_close))
                .setNegativeText(context.getString(R.string.continue_install))
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        com.pridezo.download2.DownloadRequest model = RecordMapper.toRecord(DownloadManager2.getInstance().findTask(key));
                        InstallManager.getInstance().installWithoutSpaceCheck(model);
                    }
                });
        FloatViewConfigs.DialogConfig dialogConfig = builder.build();
        LocalFloatViewManager.getInstance().addViewWithConfig(100001, dialogConfig);
    }
}
