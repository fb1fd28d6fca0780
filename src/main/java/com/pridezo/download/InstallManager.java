/*
 * Singleton that turns finished downloads into APK installs. The constructor registers it as a
 * ResultCallback through TaskFactory's callback registry, so onResult receives download batches.
 * When a task meets the completion condition, onResult re-saves its DownloadRecord, reports
 * statistics and, unless the record is resumable, calls startInstall. startInstall checks free
 * storage, then on a background thread queues an MD5 verify task on the main thread, compares the
 * APK signature with the installed package's, and opens the installer. A lack of space or a
 * signature mismatch shows a dialog that still allows installing. notifyListeners separately fans
 * package events out to ProgressListeners on the main thread.
 */
package com.pridezo.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.pridezo.R;
import com.pridezo.api.TaskFactory;
import com.pridezo.api.ResultCallback;
import com.pridezo.device.AppContext;
import com.pridezo.device.CountFormatter;
import com.pridezo.device.DateFormatter;
import com.pridezo.device.InstallHelper;
import com.pridezo.device.StorageUtils;
import com.pridezo.download2.DownloadBatch;
import com.pridezo.download2.DownloadRecord;
import com.pridezo.download2.DownloadRequest;
import com.pridezo.device.FileUtils;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.log.Logger;
import com.pridezo.proto.AppInfoProto.AppInfo;
import com.pridezo.storage.RecordMapper;
import com.pridezo.task.ApkSignatureUtil;
import com.pridezo.task.DownloadStarter;
import com.pridezo.task.StatsReporter;
import com.pridezo.task.TaskExecutor;
import com.pridezo.util.ApkUtils;
import com.pridezo.codec.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class InstallManager implements ResultCallback {

    private static final String TAG = StringDecoder.decode("");

    private static InstallManager instance;
    private ArrayList pendingInstalls = new ArrayList();
    private Context context;
    private Handler handler;
    /**
     * Copy-on-write: addListener and removeListener lock this object, while dispatch iterates a
     * snapshot on the main thread without locking.
     */
    private CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    private ArrayList pendingUpdates = new ArrayList();
    private ArrayList pendingRemovals = new ArrayList();

    private InstallManager() {
        context = AppContext.getContext();
        this.handler = new Handler(Looper.getMainLooper());
        // Registration happens only here, so onResult receives nothing until getInstance has been
        // called once.
        TaskFactory.getCallbackRegistry().register(this);
    }

    public static synchronized InstallManager getInstance() {
        if (instance == null) {
            instance = new InstallManager();
        }
        return instance;
    }

    /**
     * Runs on TaskExecutor, so signature extraction stays off the caller's thread. The mismatch
     * dialog appears only when both signatures are non-empty and differ ignoring case; otherwise
     * nothing is shown. Any Throwable is printed and swallowed.
     */
    private void checkSignature(final AppInfo targetApp, final String filePath) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    String apkSignature = ApkSignatureUtil.getApkSignature(filePath);
                    // Logs the elapsed milliseconds of each signature lookup together with the
                    // signature it returned.
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + (System.currentTimeMillis() - currentTimeMillis) + StringDecoder.decode("") + apkSignature);
                    long currentTimeMillis2 = System.currentTimeMillis();
                    String installedSignature = ApkSignatureUtil.getInstalledSignature(targetApp.getDetail().getBaseInfo().getPackageName());
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + (System.currentTimeMillis() - currentTimeMillis2) + StringDecoder.decode("") + installedSignature);
                    if (!TextUtils.isEmpty(apkSignature) && !TextUtils.isEmpty(installedSignature)) {
                        if (!apkSignature.equalsIgnoreCase(installedSignature)) {
                            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                            // Dialog id 100001 has Close as the positive button and
                            // continue-install as the negative one; only the negative button acts,
                            // installing the file directly through ApkUtils.
                            LocalFloatViewManager.getInstance().addViewWithConfig(100001, new FloatViewConfigs.DialogConfig.DialogConfigBuilder().setTitle(context.getString(R.string.common_tips)).setContent((CharSequence) CountFormatter.format(getContext().getResources().getString(R.string.install_err_sig_not_same), targetApp.getDetail().getBaseInfo().getName())).setPositiveText(context.getString(R.string.common_close)).setNegativeText(context.getString(R.string.continue_install)).setNegativeListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ApkUtils.installApk(context, new File(filePath));
                                }
                            }).build());
                            return;
                        }
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns false only when available storage is at most the needed size; any exception leaves
     * it true, so installation goes ahead when the check cannot run. The size comes from the file
     * at request.getPackageName(), falling back to the payload's recorded size when that is 0 or
     * less. Example: 40 MB free against a 40 MB file gives false, since the test is <=.
     */
    private boolean hasEnoughSpace(DownloadRecord download, DownloadRequest request) {
        boolean enoughSpace = true;
        try {
            long currentTimeMillis = System.currentTimeMillis();
            AppInfo parseFrom = AppInfo.parseFrom(download.payload);
            long fileSize = FileUtils.getFileSize(new File(request.getPackageName()));
            if (fileSize <= 0) {
                fileSize = parseFrom.getDetail().getBaseInfo().getDownloadInfo().getSizeBytes();
            }
            Logger.log(TAG, StringDecoder.decode("") + fileSize + StringDecoder.decode("") + (System.currentTimeMillis() - currentTimeMillis));
            if (StorageUtils.getAvailableStorageBytes() <= fileSize) {
                enoughSpace = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enoughSpace;
    }

    /**
     * Returns two values for the record loaded under the given key: index 0 is the package name
     * parsed from its AppInfo payload, or "" if parsing fails, and index 1 is the record's own
     * packageName field.
     */
    private String[] resolvePackage(String str) {
        DownloadRecord load = DownloadRecord.load(str);
        String str2 = load.packageName;
        String str3 = "";
        try {
            str3 = AppInfo.parseFrom(load.payload).getDetail().getBaseInfo().getPackageName();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return new String[]{str3, str2};
    }

    /**
     * Scans DownloadManager2's tasks for the first whose record, loaded by the task URL, parses to
     * an AppInfo with this package name; tasks whose payload fails to parse are skipped. On that
     * first match it reports event 10005 with source and targetId when targetId is positive,
     * cancels the download and returns, so at most one task is handled.
     */
    private void handlePackageInstalled(String pkgName) {
        ArrayList allTasks = DownloadManager2.getInstance().getAllTasks();
        if (allTasks != null) {
            for (int i = 0; i < allTasks.size(); i++) {
                Task task = (Task) allTasks.get(i);
                DownloadRecord load = DownloadRecord.load(task.getCriteria().getUrl());
                AppInfo appInfo;
                try {
                    appInfo = AppInfo.parseFrom(load.payload);
                } catch (Exception e) {
                    continue;
                }
                if (appInfo.getDetail().getBaseInfo().getPackageName().equals(pkgName)) {
                    if (task.getCriteria().getTargetId() > 0) {
                        Map hashMap = new HashMap();
                        hashMap.put(StringDecoder.decode(""), task.getCriteria().getSource());
                        hashMap.put(StringDecoder.decode(""), String.valueOf(task.getCriteria().getTargetId()));
                        StatsReporter.getInstance().reportStats(10005, hashMap);
                    }
                    DownloadStarter.cancelDownload(task.getCriteria().getUrl());
                    return;
                }
            }
        }
    }

    private Context getContext() {
        // Refills the context from AppContext if it is null; the result can still be null.
        if (context == null) {
            context = AppContext.getContext();
        }
        return context;
    }

    private Handler getHandler() {
        // Returns null when there is neither a handler nor a context to build one from;
        // notifyListeners checks for this before posting.
        if (handler == null && getContext() != null) {
            handler = new Handler(getContext().getMainLooper());
        }
        return handler;
    }

    public ArrayList getTasks() {
        // Returns the internal list itself, so changes made by a caller change this manager's
        // state.
        return this.pendingInstalls;
    }

    public synchronized void addListener(ProgressListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onResult(DownloadBatch event) {
        DownloadRequest request;
        if (event != null && event.getTask() != null) {
            Logger.log(TAG, StringDecoder.decode("") + event.getTask().getState());
            // Acts only when the task's state is 6 and getDownloadedBytes() equals getCreatedAt();
            // every other batch is only logged.
            if (event.getTask().getState() == 6 && event.getTask().getDownloadedBytes() == event.getTask().getCreatedAt()) {
                DownloadRecord load = DownloadRecord.load(event.getTask().getAppName());
                try {
                    // A record without a savePath gets the current time formatted with
                    // DATE_PATTERN, plus a createdTime, before it is saved back.
                    if (TextUtils.isEmpty(load.savePath)) {
                        load.savePath = DateFormatter.format(System.currentTimeMillis(), DateFormatter.DATE_PATTERN);
                        load.createdTime = System.currentTimeMillis();
                    }
                    AppInfo parseFrom = AppInfo.parseFrom(load.payload);
                    // Re-saves the record with the parsed AppInfo and the path and time that may
                    // have just been filled in.
                    DownloadRecord.save(parseFrom, load.taskName, load.savePath, load.createdTime, load.resumable, load.silent);
                    HashMap hashMap = new HashMap();
                    hashMap.put(StringDecoder.decode(""), parseFrom.getDetail().getBaseInfo().getName());
                    hashMap.put(StringDecoder.decode(""), parseFrom.getDetail().getBaseInfo().getPackageName());
                    com.pridezo.cache.StatsReporter.getInstance().reportWithParams(1010, hashMap);
                    // The request is rebuilt from DownloadManager2's task named by load.taskName;
                    // statistic 10004 is reported only when its connection count is positive.
                    request = RecordMapper.toRecord(DownloadManager2.getInstance().findTask(load.taskName));
                    if (request.getConnectionCount() > 0) {
                        Map hashMap2 = new HashMap();
                        hashMap2.put(StringDecoder.decode(""), request.getFallbackUrl());
                        hashMap2.put(StringDecoder.decode(""), String.valueOf(request.getConnectionCount()));
                        StatsReporter.getInstance().reportStats(10004, hashMap2);
                    }
                } catch (Exception ex) {
                    // Exceptions from parsing, saving or lookup are printed and do not stop the
                    // install step below.
                    ex.printStackTrace();
                }
                // Resumable records are not installed here; startInstall installs them only when
                // its overwrite argument is true.
                if (!load.resumable) {
                    install(event.getTask());
                }
            }
        }
    }

    public void install(DownloadRequest task) {
        // Default install: resumable records are not overwritten, the launch flag is off and the
        // space check runs.
        startInstall(task, false, false, false);
    }

    public void notifyListeners(final String str, final int eventType) {
        // Runs on a new thread, so the record loading and payload parsing in
        // handlePackageInstalled stay off the caller's thread; only event types 1001 and 1004
        // trigger that cleanup.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (eventType == 1001 || eventType == 1004) {
                    handlePackageInstalled(str);
                }
                if (getHandler() != null) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Listeners run on the main thread after the cleanup above has
                            // finished, in registration order.
                            for (ProgressListener listener : (CopyOnWriteArrayList<ProgressListener>) listeners) {
                                listener.onPackageEvent(str, eventType);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    public void installWithoutSpaceCheck(DownloadRequest task) {
        startInstall(task, false, false, true);
    }

    /**
     * Does nothing for a null request, for a record with an empty taskName, or for a resumable
     * record unless overwrite is true. launch is passed on to InstallHelper.open, and
     * skipSpaceCheck bypasses hasEnoughSpace.
     */
    public void startInstall(final DownloadRequest request, boolean overwrite, final boolean launch, boolean skipSpaceCheck) {
        boolean enoughSpace = true;
        if (request != null) {
            final DownloadRecord load = DownloadRecord.load(request.getAppName());
            if (!TextUtils.isEmpty(load.taskName) && (!load.resumable || overwrite)) {
                if (!skipSpaceCheck) {
                    enoughSpace = hasEnoughSpace(load, request);
                }
                if (enoughSpace) {
                    // Parsing and the signature work run on a new thread, and the verify task is
                    // posted back to the main handler.
                    new Thread() {
                        @Override
                        public void run() {
                            AppInfo appInfo = null;
                            try {
                                appInfo = AppInfo.parseFrom(load.payload);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Each call loads the record again, keyed by the request's app name.
                            final String str = resolvePackage(request.getAppName())[0];
                            final String str2 = resolvePackage(request.getAppName())[1];
                            if (appInfo != null) {
                                final AppInfo appInfoTemp = appInfo;
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Whether the package is already installed is decided on
                                        // the main thread and passed to the verify task together
                                        // with the expected MD5 from the payload.
                                        boolean appInstalled = DownloadManager.isPackageInstalled(AppContext.getContext(), str);
                                        DownloadManager.getInstance(AppContext.getContext()).startVerifyTask(str, appInfoTemp.getDetail().getBaseInfo().getDownloadInfo().getMd5(), com.pridezo.resource.ResourceTypes.FileType.FT_APK, request.getAppName(), appInstalled);
                                    }
                                });
                            }
                            // checkSignature hands its work to TaskExecutor, so this thread goes
                            // on to open the installer without waiting for the comparison.
                            if (appInfo != null) {
                                checkSignature(appInfo, request.getPackageName());
                            }
                            // The installer opens even when the payload failed to parse; only the
                            // verify task and the signature check depend on it.
                            InstallHelper.open(AppContext.getContext(), new File(request.getPackageName()), launch);
                        }
                    }.start();
                } else {
                    // The low-space dialog uses the same id 100001 as the signature dialog, and
                    // its continue button installs directly, without the verify task or the
                    // signature check.
                    LocalFloatViewManager.getInstance().addViewWithConfig(100001, new FloatViewConfigs.DialogConfig.DialogConfigBuilder().setTitle(context.getString(R.string.common_tips)).setContent((CharSequence) context.getString(R.string.install_err_no_space)).setPositiveText(context.getString(R.string.common_close)).setNegativeText(context.getString(R.string.continue_install)).setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ApkUtils.installApk(context, new File(request.getPackageName()));
                        }
                    }).build());
                }
            }
        }
    }

    public void installWithOverwrite(DownloadRequest task, boolean overwrite) {
        startInstall(task, overwrite, false, false);
    }

    /**
     * Receives the package name and event type given to notifyListeners, on the main thread.
     */
    public interface ProgressListener {
        void onPackageEvent(String str, int i);
    }
}
