package com.pridezo.gamelaunch;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.pridezo.R;
import com.pridezo.device.AppContext;
import com.pridezo.task.TaskExecutor;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.codec.StringDecoder;
import com.pridezo.feedback.FeedbackRequest;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.FeedbackProtos;
import com.pridezo.files.FileDeleter;
import com.pridezo.log.Logger;
import com.pridezo.log.PropertyReader;
import com.pridezo.archive.ZipUtils;
import com.pridezo.shell.ShellConnectCenter;
import com.pridezo.shell.ShellServerDetectUtil;
import com.pridezo.app.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Handles log collection, packaging, and upload to the feedback system.
 */
public class LogUploader {

    private final static String TAG = StringDecoder.decode("");
    private final static String deviceId = AppContext.getDeviceId();
    private final static String externalRoot = Environment.getExternalStorageDirectory().getPath() + File.separator;

    private final static String logDirectory = String.format(externalRoot + StringDecoder.decode(""), deviceId);
    private final static String dailyLogPath = newDailyLogPath() + StringDecoder.decode("");
    private final static String crashLogPath = String.format(externalRoot + StringDecoder.decode(""), deviceId);
    private final static String tombstonePath = String.format(externalRoot + StringDecoder.decode(""), deviceId, deviceId);
    private final static String anrLogPath = String.format(externalRoot + StringDecoder.decode(""), deviceId, deviceId);
    private final static String dumpDirectory = String.format(externalRoot + StringDecoder.decode(""), deviceId);

    /**
     * Entry point for log upload operation.
     * Executes upload logic in background thread.
     *
     * @param activity     Activity context for running upload
     * @param showProgress Whether to show progress and result dialogs
     */
    public static void upload(final Activity activity, final boolean showProgress) {
        if (showProgress) {
            LocalFloatViewManager.getInstance().showMessage(StringDecoder.decode(""));
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < 21) {
                    dumpSystemInfo();
                    ShellServerDetectUtil.printHandshake();
                    boolean connected = ShellConnectCenter.getInstance().isConnected();
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + connected);
                }

                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            collectAndUpload(showProgress);
                        }
                    });
                } else {
                    new Handler(AppContext.getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            collectAndUpload(showProgress);
                        }
                    });
                }
            }
        });
    }

    /**
     * Submits feedback request with zipped log files to server.
     * Handles success and failure callbacks for upload completion.
     *
     * @param title        feedback title
     * @param zipFilePath  path to zipped log files
     * @param showProgress whether to show UI feedback during upload
     */
    private static void submitFeedback(String title, final String zipFilePath, final boolean showProgress) {
        boolean requestSent = FeedbackRequest.sendFeedbackWithLogs(
                FeedbackProtos.FeedbackType.XXFeedBackTypeNone,
                title,
                "",
                0,
                deviceId,
                null,
                zipFilePath,
                false,
                new ResultCallback() {
                    @Override
                    public void onProgress(int stateCode, int progress) {
                    }

                    @Override
                    public void onSuccess(Result result) {
                        FileDeleter.delete(zipFilePath); // Clean up zip file after upload

                        if (showProgress) {
                            LocalFloatViewManager.getInstance().removeMessage();
                            showLogDialog(StringDecoder.decode(""));
                        }
                    }

                    @Override
                    public void onFailure(Result result) {
                        if (showProgress) {
                            LocalFloatViewManager.getInstance().removeMessage();
                            showLogDialog(StringDecoder.decode(""));
                        }
                    }
                }
        );

        // Show the result dialog if the request failed to even start
        if (!requestSent && showProgress) {
            LocalFloatViewManager.getInstance().removeMessage();
            showLogDialog(StringDecoder.decode(""));
        }
    }

    /**
     * Generates new snapshot file path with current timestamp.
     * Creates directory structure if it doesn't exist.
     *
     * @return snapshot file path string
     */
    private static String newSnapshotPath() {
        String fileName = new SimpleDateFormat(StringDecoder.decode("")).format(new Date(System.currentTimeMillis()));
        File snapshotDirectory = new File(StoragePaths.SNAPSHOT_DIR);
        if (!snapshotDirectory.exists())
            snapshotDirectory.mkdirs();

        File snapshotFile = new File(StoragePaths.SNAPSHOT_DIR, fileName);
        return snapshotFile.getAbsolutePath();
    }

    /**
     * Shows modal dialog with message content.
     *
     * @param message text to display in dialog
     */
    private static void showLogDialog(String message) {
        FloatViewConfigs.DialogConfig dialogConfig = new FloatViewConfigs.DialogConfig();
        dialogConfig.showNegative = false;
        dialogConfig.showTitle = true;
        dialogConfig.content = message;
        dialogConfig.negativeText = AppContext.getContext().getResources().getString(R.string.script_ok);
        dialogConfig.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalFloatViewManager.getInstance().removeViewByTag(100001, true);
            }
        };
        dialogConfig.setCancelable(true);
        LocalFloatViewManager.getInstance().addViewWithConfig(100001, dialogConfig);
    }

    /**
     * Collects all relevant log files and uploads them as zipped feedback.
     * Handles both older and newer Android versions for log file access.
     *
     * @param showProgress whether to show UI feedback during upload
     */
    private static void collectAndUpload(boolean showProgress) {
        ArrayList<String> logFiles = new ArrayList<>();

        // Add snapshot file
        String snapshotPath = newSnapshotPath();
        if (new File(snapshotPath).exists()) {
            logFiles.add(snapshotPath);
        }

        // Collect logs based on Android version
        if (Build.VERSION.SDK_INT < 21) {
            Logger.log(TAG, StringDecoder.decode("") + dailyLogPath);
            if (new File(dailyLogPath).exists()) {
                Logger.log(TAG, StringDecoder.decode(""));
                logFiles.add(dailyLogPath);
            } else {
                Logger.log(TAG, StringDecoder.decode(""));
            }
            if (new File(crashLogPath).exists()) {
                logFiles.add(crashLogPath);
            }
            if (new File(tombstonePath).exists()) {
                logFiles.add(tombstonePath);
            }
            if (new File(anrLogPath).exists()) {
                logFiles.add(anrLogPath);
            }
        } else {
            // Dump directory approach
            File dumpDir = new File(dumpDirectory);
            if (!dumpDir.exists() || !dumpDir.isDirectory()) {
                // No dump files available
            } else {
                File[] dumpFiles = dumpDir.listFiles();
                if (dumpFiles != null) {
                    for (File dumpFile : dumpFiles) {
                        if (!dumpFile.isDirectory() && dumpFile.isFile() &&
                                dumpFile.getAbsolutePath().endsWith(StringDecoder.decode(""))) {
                            logFiles.add(dumpFile.getAbsolutePath());
                        }
                    }
                }
            }
        }

        // Create zip file with all collected logs
        String zipPath = newSnapshotPath() + StringDecoder.decode("");
        boolean zipSucceeded = ZipUtils.zip(
                zipPath,
                logFiles
        );

        Logger.log(TAG, StringDecoder.decode("") + zipSucceeded);

        // Clean up individual files after successful zip
        if (zipSucceeded) {
            for (String logFile : logFiles) {
                FileDeleter.delete(logFile);
                Logger.log(TAG, StringDecoder.decode("") + logFile);
            }
        }

        // Submit feedback with zipped logs
        submitFeedback(
                StringDecoder.decode(""),
                zipPath,
                showProgress
        );
    }

    /**
     * Generates daily log file path based on current date.
     *
     * @return daily log file path string
     */
    private static String newDailyLogPath() {
        String date = new SimpleDateFormat(StringDecoder.decode("")).format(new Date(System.currentTimeMillis()));
        File directory = new File(logDirectory);
        if (!directory.exists())
            directory.mkdirs();

        File file = new File(logDirectory, date);
        return file.getAbsolutePath();
    }

    /**
     * Logs a set of system property values for debugging purposes.
     */
    private static void dumpSystemInfo() {
        final String[] systemProperties = {
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("") + deviceId,
                StringDecoder.decode(""),
                StringDecoder.decode("")
        };

        for (String propertyName : systemProperties) {
            String propertyValue = PropertyReader.get(propertyName, true);

            Logger.log(TAG, StringDecoder.decode("") + propertyName);
            Logger.log(TAG, StringDecoder.decode("") + propertyValue);
        }
    }

}
