/*
 * Pauses running downloads on certain network changes and asks the user whether to continue them.
 * It subscribes on the default EventBus to IndexHolder events. Indexes -1 and 0 pause tasks in
 * state 2 or 4 and store their URLs in pendingUrls. Index 0 then shows a dialog whose continue
 * button restarts them, and index 1 forgets the list. As a ResultCallback it also adds app names
 * from batches at position 1 with priority 1 while Wi-Fi is off. register must run before events
 * arrive, since init creates the list.
 */
package com.pridezo.download;

import android.view.View;

import com.pridezo.R;
import com.pridezo.api.ResultCallback;
import com.pridezo.api.TaskFactory;
import com.pridezo.device.AppContext;
import com.pridezo.device.NetworkUtil;
import com.pridezo.download2.DownloadBatch;
import com.pridezo.download2.DownloadRecord;
import com.pridezo.download2.IndexHolder;
import com.pridezo.codec.StringDecoder;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.log.Logger;
import org.greenrobot.eventbus.ThreadMode;
import com.pridezo.task.DownloadStarter;

import java.util.ArrayList;

public class WifiDownloadGuard implements ResultCallback {

    private static WifiDownloadGuard instance;

    /**
     * Lazily creates the single instance, checking again under the class lock.
     */
    public static WifiDownloadGuard getInstance() {
        if (instance == null) {
            synchronized (WifiDownloadGuard.class) {
                if (instance == null) {
                    instance = new WifiDownloadGuard();
                }
            }
        }
        return instance;
    }

    private static final String TAG = StringDecoder.decode("");

    /**
     * Entries to restart if the user chooses to continue: URLs from network events and app names
     * from onResult. Created by init.
     */
    private ArrayList pendingUrls;

    /**
     * Last network index seen, set by init and by each event handled below; -1 is also set by the
     * delayed thread.
     */
    private int networkState;

    /**
     * Set on a drop to -1 from 1. The 5-second thread clears the pending list only if nothing
     * resets this flag before it wakes.
     */
    private boolean disconnectPending = false;

    /**
     * Keeps a second dialog from being added while one is shown; both buttons clear it.
     */
    private boolean dialogShowing = false;


    /**
     * Calls the registry's register and replaces the pending list on every call, so calling
     * register twice drops any pending entries.
     */
    private void init(int state) {
        this.networkState = state;
        TaskFactory.getCallbackRegistry().register(this);
        pendingUrls = new ArrayList();
    }

    private void resumePending() {
        for (int i = 0; i < pendingUrls.size(); i++) {
            // Restarts each pending entry in list order, passing false.
            DownloadStarter.restartDownload((String) pendingUrls.get(i), false);
        }
    }

    private void showWifiDialog() {
        if (!dialogShowing) {
            dialogShowing = true;
            // The positive button carries the cancel text and drops the pending list; the negative
            // button carries the continue text and restarts the entries before clearing them.
            FloatViewConfigs.DialogConfig config = new FloatViewConfigs.DialogConfig.DialogConfigBuilder()
                    .setShowNegative(false)
                    .setContent(AppContext.getContext().getString(R.string.download_download_no_wifi_confirm))
                    .setPositiveText(AppContext.getContext().getString(R.string.common_cancel))
                    .setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pendingUrls.clear();
                            dialogShowing = false;
                        }
                    })
                    .setNegativeText(AppContext.getContext().getString(R.string.common_continue))
                    .setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resumePending();
                            pendingUrls.clear();
                            dialogShowing = false;
                        }
                    })
                    .build();

            LocalFloatViewManager.getInstance().addViewWithConfig(100001, config);
        }
    }

    @Override
    public void onResult(DownloadBatch result) {
        // Only batches at position 1 whose task has priority 1 are collected.
        if (result.getPosition() != 1 || result.getTask().getPriority() != 1) {
            return;
        }
        if (!NetworkUtil.isWifiConnected(AppContext.getContext())) {
            // The record is loaded only to log its package name; the task's app name is what
            // enters the pending list.
            DownloadRecord downloadInfo = DownloadRecord.load(result.getTask().getAppName());
            Logger.log(TAG, StringDecoder.decode("") + downloadInfo.packageName);

            if (!pendingUrls.contains(result.getTask().getAppName())) {
                pendingUrls.add(result.getTask().getAppName());
            }
        }
    }

    /**
     * Registers with the default EventBus at most once, but calls init and
     * NetworkChangeReceiver.register on every call.
     */
    public void register() {
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        init(NetworkUtil.getNetworkType());
        NetworkChangeReceiver.register(AppContext.getContext());
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(IndexHolder event) {
        if (event == null) {
            return;
        }

        switch (event.getIndex()) {
            case -1:
                Logger.log(TAG, StringDecoder.decode(""));
                // Iterates over a copy, so changes to the manager's list during the pauses do not
                // disturb the loop.
                ArrayList<Task> tasks = DownloadManager2.getInstance().getAllTasks();
                ArrayList<Task> tempList = new ArrayList<Task>(tasks);
                for (Task task : tempList) {
                    if (task.getState() == 2
                            || task.getState() == 4) {
                        DownloadRecord downloadInfo = DownloadRecord.load(task.getCriteria().getUrl());
                        Logger.log(TAG, StringDecoder.decode("") + downloadInfo.packageName);
                        DownloadStarter.pauseDownload(task.getCriteria().getUrl(), false);

                        if (!pendingUrls.contains(task.getCriteria().getUrl())) {
                            pendingUrls.add(task.getCriteria().getUrl());
                        }
                    }
                }

                // Only a drop from index 1 arms the 5-second timer; after any other earlier state
                // the pending list is kept.
                if (networkState == 1) {
                    disconnectPending = true;
                    // Forget the pending list only if no network comes back within 5 seconds
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                this.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if (disconnectPending) {
                                pendingUrls.clear();
                                disconnectPending = false;
                                networkState = -1;
                            }
                        }
                    }.start();
                }
                break;
            case 0:
                Logger.log(TAG, StringDecoder.decode(""));
                // Tasks are paused here only when coming straight from index 1; after a -1 drop
                // they were already paused and collected.
                if (networkState == 1 && !disconnectPending) {
                    ArrayList<Task> ts = DownloadManager2.getInstance().getAllTasks();
                    ArrayList<Task> list = new ArrayList<Task>(ts);
                    for (Task task : list) {
                        if (task.getState() == 2
                                || task.getState() == 4) {
                            DownloadRecord downloadInfo = DownloadRecord.load(task.getCriteria().getUrl());
                            Logger.log(TAG, StringDecoder.decode("") + downloadInfo.packageName);
                            DownloadStarter.pauseDownload(task.getCriteria().getUrl(), false);

                            if (!pendingUrls.contains(task.getCriteria().getUrl())) {
                                pendingUrls.add(task.getCriteria().getUrl());
                            }
                        }
                    }
                }

                networkState = 0;
                disconnectPending = false;
                // The dialog appears only when something is pending, whatever earlier state led
                // here.
                if (pendingUrls.size() != 0) {
                    showWifiDialog();
                }
                break;
            case 1:
                Logger.log(TAG, StringDecoder.decode(""));
                // Clearing the flag also stops an armed timer from acting; pending entries are
                // dropped without being restarted.
                disconnectPending = false;
                networkState = 1;
                pendingUrls.clear();
                break;
            default:
                break;
        }
    }
}
