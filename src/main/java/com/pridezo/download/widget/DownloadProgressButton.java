/*
 * A button that follows one app's download task and mirrors it into a numeric state field, an
 * action label and a progress bar. setAppInfo derives the task id as the MD5 of the download URL,
 * looks up the task and subscribes to the download event bus. onAttachedToWindow subscribes again,
 * adds the install manager listener and registers with the greenrobot EventBus;
 * onDetachedFromWindow removes all of these. Download results, status updates and package events
 * each update the label and forward to the optional ProgressListener, which the list row uses to
 * redraw its text. Clicks dispatch on the stored state: open the installed game, follow an open
 * link, or start, resume, pause or install a download.
 */
package com.pridezo.download.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.proto.AppInfoProto;
import com.pridezo.api.ResultCallback;
import com.pridezo.api.StatusListener;
import com.pridezo.download.DownloadManager2;
import com.pridezo.download.InstallManager;
import com.pridezo.download.Task;
import com.pridezo.download2.DownloadBatch;
import com.pridezo.download2.DownloadRequest;
import com.pridezo.event.AppInstallEvent;
import com.pridezo.codec.StringDecoder;
import com.pridezo.device.AppContext;
import com.pridezo.device.Md5Utils;
import com.pridezo.device.NetworkUtil;
import com.pridezo.game.AppRegistry;
import com.pridezo.game.GameInfo;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.log.Logger;
import com.pridezo.launch.GameLauncher;
import com.pridezo.callback.LaunchCallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.pridezo.plugin.PluginHost;
import com.pridezo.storage.RecordMapper;
import com.pridezo.task.DownloadStarter;
import com.pridezo.task.StatsReporter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadProgressButton extends FrameLayout implements View.OnClickListener, ResultCallback, StatusListener, InstallManager.ProgressListener {

    /**
     * Log tag for the Logger call in openGame.
     */
    private static final String sharedKey = StringDecoder.decode("");

    /**
     * Receives the mapped task with event -1 for download updates, or a null task with a package
     * event code.
     */
    public interface ProgressListener {
        void onUpdate(DownloadRequest task, int event);
    }

    public interface ActionListener {
        
    }

    private Context context;
    private AppInfoProto.AppInfo appInfo;
    /**
     * The last task found for taskId by refreshState or onAttachedToWindow. It is null when the
     * manager holds none, and onClick's install path reads it.
     */
    private Task task;

    private ProgressBar progressBar;

    private TextView actionButton;

    private ProgressListener progressListener;
    private ActionListener actionListener;

    /**
     * Fallback package name for opening a game when appInfo is null.
     */
    private String packageName = "";
    private String taskUrl = "";
    /**
     * MD5 of taskUrl, set by setAppInfo. It is compared with request app names in onResult and
     * onStatus, and is the key for subscribing, cancelling and pausing.
     */
    private String taskId = "";

    /**
     * Holds either a task state (1, 2, 4, 6) or one of 2002 (download label shown) and 2003 (open
     * label shown). onClick switches on this value.
     */
    private int state;

    public DownloadProgressButton(Context context) {
        super(context);
        initView(context);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Runs on every click but reports only while the download label is shown and the reporter's
     * pending count is above zero. It sends the label and count under event 10003.
     */
    private void reportPendingStats(int state) {
        if (state == 2002 && StatsReporter.getInstance().getParams().getCount() > 0) {
            HashMap<String, String> stats = new HashMap<>();
            stats.put(StringDecoder.decode(""), StatsReporter.getInstance().getParams().getLabel());
            stats.put(StringDecoder.decode(""), String.valueOf(StatsReporter.getInstance().getParams().getCount()));
            StatsReporter.getInstance().reportStats(10003, stats);
        }
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is inflated without a parent and then added as this frame's child.
        this.addView(LayoutInflater.from(this.context).inflate(R.layout.download_progress_bar, null));
        progressBar = (ProgressBar) findViewById(R.id.gp_game_download_pb_progress);

        actionButton = (TextView) findViewById(R.id.gp_game_download_tv_action);
        actionButton.setOnClickListener(this);
    }

    /**
     * Every call goes through the no-Wi-Fi confirmation; onClick calls this only when Wi-Fi is
     * off.
     */
    private void download(final AppInfoProto.AppInfo appInfo, boolean openBeforeDownload) {
        showNoWifiDialog(appInfo, openBeforeDownload, false);
    }

    /**
     * With retry false, continuing starts a quiet fresh download and cancelling does nothing. With
     * retry true, as used by the delete dialog, continuing retries the download and cancelling
     * cancels taskId.
     */
    private void showNoWifiDialog(final AppInfoProto.AppInfo appInfo, final boolean openBeforeDownload, final boolean retry) {
        FloatViewConfigs.DialogConfig dialogConfig = new FloatViewConfigs.DialogConfig.DialogConfigBuilder()
                .setShowNegative(false)
                .setContent(context.getString(R.string.download_download_no_wifi_confirm))
                .setPositiveText(context.getString(R.string.common_cancel))
                .setPositiveListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (retry) {
                            DownloadStarter.cancelDownload(taskId);
                        }
                    }
                })
                .setNegativeText(context.getString(R.string.common_continue))
                .setNegativeListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (retry) {
                            DownloadStarter.retryDownload(appInfo);
                        } else {
                            DownloadStarter.startDownloadQuietly(appInfo, false);
                        }
                    }
                })
                .build();
        LocalFloatViewManager.getInstance().addViewWithConfig(100001, dialogConfig);
    }

    private void openGame(String packageName) {
        GameInfo gameInfo = new GameInfo();
        gameInfo.packageName = packageName;
        try {
            // Resolves the APK path through the host package manager. An unknown package prints
            // the stack trace and abandons the launch.
            gameInfo.sourceDir = PluginHost.getInstance().getHostPackageManager().getApplicationInfo(gameInfo.packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        if (gameInfo != null) {
            // Float view 10005 is added before the launch. The failure callback removes it; the
            // success callback leaves it in place.
            LocalFloatViewManager.getInstance().addView(10005);
            GameLauncher.open(gameInfo, new LaunchCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {
                    LocalFloatViewManager.getInstance().removeViewByTag(10005, true);
                }
            });
        } else {
            Logger.log(sharedKey, StringDecoder.decode(""));
        }
    }

    /**
     * Returns an empty string instead of throwing when reading the proto fails.
     */
    private String packageNameOf(AppInfoProto.AppInfo appInfo) {
        String packageName = "";
        try {
            packageName = appInfo.getDetail().getBaseInfo().getPackageName();
        } catch (Exception ex) {
            // ignored
        }
        return packageName;
    }

    /**
     * Re-reads the task for taskId, and does nothing else when appInfo is null. With no task, the
     * state becomes 2003 if the registry lists the package, otherwise 2002. With a task, its state
     * is copied and the label is chosen from it. Any other state keeps the previous label.
     */
    private void refreshState() {
        task = DownloadManager2.getInstance().findTask(taskId);
        if (appInfo != null) {
            if (task == null) {
                if (isInstalled()) {
                    showOpenButton();
                    state = 2003;
                } else {
                    showDownloadButton();
                    state = 2002;
                }
            } else {
                state = task.getState();
                switch (task.getState()) {
                    case 1:
                        showResumeButton();
                        // The 1.0 factor forces floating-point division before scaling to percent;
                        // for example, 40 of 160 gives 25.
                        setProgress((int) (task.getProgress() * 1.0 / task.getTotalSize() * 100.0));
                        break;
                    case 2:
                        showPauseButton();
                        setProgress((int) (task.getProgress() * 1.0 / task.getTotalSize() * 100.0));
                        break;
                    case 4:
                        showWaitButton();
                        break;
                    case 6:
                        showInstallButton();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Requires a non-null appInfo. An empty package name counts as not installed.
     */
    private boolean isInstalled() {
        Map<String, GameInfo> apps = AppRegistry.getInstance().getGames();
        return !TextUtils.isEmpty(appInfo.getDetail().getBaseInfo().getPackageName()) && apps.containsKey(appInfo.getDetail().getBaseInfo().getPackageName());
    }

    private void showInstallButton() {
        // Sets state itself, so package events 1005, 1007 and 1008 make a later click install even
        // though they bypass refreshState.
        state = 6;
        actionButton.setTextColor(getResources().getColor(android.R.color.white));
        actionButton.setText(R.string.install);
        actionButton.setBackgroundResource(R.drawable.btn_purple_selector);
    }

    /**
     * Leaves state unchanged; refreshState and onStatus store the task state themselves.
     */
    private void showPauseButton() {
        actionButton.setTextColor(getResources().getColor(android.R.color.white));
        actionButton.setText(R.string.pause);
        actionButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    private void showResumeButton() {
        actionButton.setTextColor(getResources().getColor(android.R.color.white));
        actionButton.setText(R.string.common_continue);
        actionButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    private void showWaitButton() {
        actionButton.setTextColor(getResources().getColor(android.R.color.white));
        actionButton.setText(R.string.wait);
        actionButton.setBackgroundResource(R.drawable.common_button_gray);
    }

    private void showOpenButton() {
        // Sets 2003 here, so package events 1001 and 1004 make a click open the game.
        state = 2003;
        actionButton.setTextColor(getResources().getColor(android.R.color.white));
        actionButton.setText(R.string.open);
        actionButton.setBackgroundResource(R.drawable.btn_purple_selector);
    }

    private void showDownloadButton() {
        actionButton.setTextColor(getResources().getColor(android.R.color.white));
        actionButton.setText(R.string.common_download);
        actionButton.setBackgroundResource(R.drawable.btn_purple_selector);
    }

    private boolean isWifiConnected() {
        return NetworkUtil.isWifiConnected(AppContext.getContext());
    }

    /**
     * Shown when the finished file is missing. The cancel slot cancels the task. The confirm slot
     * retries, going through the no-Wi-Fi dialog first when Wi-Fi is off.
     */
    private void showConfirmDeleteDialog() {
        FloatViewConfigs.DialogConfig dialogConfig = new FloatViewConfigs.DialogConfig.DialogConfigBuilder()
                .setShowNegative(false)
                .setContent(context.getString(R.string.download_dialog_delete_content))
                .setPositiveText(context.getString(R.string.common_cancel))
                .setPositiveListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DownloadStarter.cancelDownload(taskId);
                    }
                })
                .setNegativeText(context.getString(R.string.download_dialog_delete_confirm))
                .setNegativeListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isWifiConnected()) {
                            // The second dialog is posted 500 ms later instead of being added from
                            // inside this dialog's click handler.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showNoWifiDialog(appInfo, false, true);
                                }
                            }, 500L);
                        } else {
                            DownloadStarter.retryDownload(appInfo);
                        }
                    }
                })
                .build();
        LocalFloatViewManager.getInstance().addViewWithConfig(100001, dialogConfig);
    }


    private void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Immediately calls the new listener with the current task, mapped through RecordMapper, and
     * event -1. Call it after setAppInfo has looked up the task. Passing a null listener throws
     * here.
     */
    public DownloadProgressButton setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        this.progressListener.onUpdate(RecordMapper.toRecord(task), -1);
        return this;
    }

    public DownloadProgressButton setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    /**
     * Removes the download event bus subscription and callback and the install manager listener.
     * The greenrobot EventBus registration is removed in onDetachedFromWindow.
     */
    public void unregisterListeners() {
        com.pridezo.download.EventBus.getInstance().unsubscribeAll(this);
        com.pridezo.download.EventBus.getInstance().removeCallback(this);
        InstallManager.getInstance().removeListener(this);
    }

    @Override
    public void onResult(DownloadBatch batch) {
        // Batches for other tasks are ignored. The state assigned here is then replaced by
        // refreshState, which reads the manager again.
        if (batch.getTask().getAppName().equals(taskId)) {
            state = batch.getTask().getState();
            refreshState();

            if (progressListener != null) {
                progressListener.onUpdate(batch.getTask(), -1);
            }
        }
    }

    @Override
    public void onStatus(DownloadRequest task) {
        if (taskId.equals(task.getAppName())) {
            if (progressListener != null) {
                progressListener.onUpdate(task, -1);
            }
            switch (task.getState()) {
                case 2:
                    showPauseButton();
                    setProgress((int)(1.0 * task.getDownloadedBytes() / task.getDeadlineMillis() * 100));
                    break;
                case 1:
                    showResumeButton();
                    setProgress((int)(1.0 * task.getDownloadedBytes() / task.getDeadlineMillis() * 100));
                    break;
                case 4:
                    showWaitButton();
                    break;
                case 6:
                    showInstallButton();
                    break;

                default:
                    break;
            }

            state = task.getState();
        }
    }

    @Override
    public void onPackageEvent(String packageName, int event) {
        if (appInfo != null && packageName.equals(appInfo.getDetail().getBaseInfo().getPackageName())) {
            if (progressListener != null) {
                progressListener.onUpdate(null, event);
            }
            switch (event) {
                case 1001:
                    showOpenButton();
                    break;
                case 1003:
                    refreshState();
                    break;
                case 1004:
                    showOpenButton();
                    break;
                case 1005:
                case 1007:
                case 1008:
                    showInstallButton();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns false only for null. With an open link it refreshes without subscribing. With
     * neither link nor URL it returns without refreshing, keeping the previous label and state.
     */
    public boolean setAppInfo(AppInfoProto.AppInfo appInfo) {
        if (appInfo == null) {
            return false;
        }

        this.appInfo = appInfo;
        this.taskUrl = "";
        // Clearing first means a failed read leaves both fields empty instead of holding a
        // previous app's values.
        this.taskId = "";

        try {
            taskUrl = this.appInfo.getDetail().getBaseInfo().getDownloadInfo().getUrl();
            taskId = Md5Utils.md5(taskUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!TextUtils.isEmpty(appInfo.getDetail().getBaseInfo().getOpenLink())) {
            refreshState();
        } else {
            if (TextUtils.isEmpty(taskUrl)) {
                return true;
            } else {
                refreshState();
                com.pridezo.download.EventBus.getInstance().subscribe(taskId, this);
                com.pridezo.download.EventBus.getInstance().register(this);
            }
        }

        return true;
    }

    public int getState() {
        return state;
    }

    /**
     * Delivered on the main thread. Any install event, whatever its package, makes this button
     * re-evaluate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppInstallEvent(AppInstallEvent event) {
        if (event != null) {
            refreshState();
        }
    }

    /**
     * Registers with both buses and the install manager on every attach, because detaching removes
     * them; a recycled row therefore gets updates again.
     */
    @Override
    protected void onAttachedToWindow() {
        com.pridezo.download.EventBus.getInstance().subscribe(taskId, this);
        com.pridezo.download.EventBus.getInstance().register(this);
        InstallManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);

        if (progressListener != null) {
            // Re-reads the task before forwarding it, so the listener sees the manager's current
            // entry rather than a stale one.
            task = DownloadManager2.getInstance().findTask(taskId);
            progressListener.onUpdate(RecordMapper.toRecord(task), -1);
        }

        // Exceptions from refreshState are printed instead of being allowed to abort the attach.
        try {
            refreshState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {

        // Stats are reported with the state this click sees, before the dispatch below changes
        // anything.
        reportPendingStats(state);

        switch (state) {
            // Prefers the package from appInfo, then the packageName field. With neither, the
            // click does nothing.
            case 2003:
                if (appInfo != null) {
                    openGame(packageNameOf(appInfo));
                    return;
                }

                if (!packageName.isEmpty()) {
                    openGame(packageName);
                    return;
                }
                break;
            case 2002:
                // An open link takes priority over downloading.
                if (!TextUtils.isEmpty(appInfo.getDetail().getBaseInfo().getOpenLink())) {
                    DownloadStarter.openLink(appInfo.getDetail().getBaseInfo().getOpenLink());
                } else {
                    if (!isWifiConnected()) {
                        download(appInfo, true);
                    } else {
                        DownloadStarter.startDownload(appInfo);
                    }
                }
                break;
            case 6:
                // Without a known task there is no file to install.
                if (task == null) {
                    break;
                }

                // A missing file opens the delete-or-retry dialog instead of starting the
                // installer.
                File apk = new File(task.getCriteria().getFileName());
                if (!apk.exists()) {
                    showConfirmDeleteDialog();
                } else {
                    InstallManager.getInstance().installWithOverwrite(RecordMapper.toRecord(task), true);
                }
                break;
            // State 1 resumes through the same start path as a new download, confirming first when
            // Wi-Fi is off.
            case 1:
                if (!isWifiConnected()) {
                    download(appInfo, false);
                } else {
                    DownloadStarter.startDownload(appInfo);
                }
                break;
            case 2:
                DownloadStarter.pauseDownload(taskId, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Listener removal runs before the parent detach, so no callbacks reach a detached view.
        unregisterListeners();
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
