/*
 * Verifies, after an app install or update, that the package now on the device matches the file
 * that was downloaded. startVerifyTask registers at most one FileVerifyTask per
 * package-and-version key in runningTasks, then runs it on the AsyncTask thread pool. The task
 * waits for the expected version to appear and compares the MD5 of the downloaded file with that
 * of the installed APK. On a match it updates InstalledAppList and notifies InstallManager
 * listeners. The task removes its key when it finishes or is cancelled, so the same package and
 * version can be checked again.
 */
package com.pridezo.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pridezo.app.PathConfig;
import com.pridezo.device.Md5Utils;
import com.pridezo.device.PackageUtils;
import com.pridezo.download2.SortKey;
import com.pridezo.log.Logger;
import com.pridezo.resource.ResourceTypes;
import com.pridezo.codec.StringDecoder;

import java.io.File;
import java.util.HashMap;

public class DownloadManager {
    /**
     * Monitor for runningTasks in startVerifyTask, since the map is a plain HashMap.
     */
    public static final String lock = StringDecoder.decode("");
    private static DownloadManager instance = null;
    private Context context;
    /**
     * Keys are packageName directly followed by version, e.g. "com.a" and "1.2" give "com.a1.2";
     * each value is the FileVerifyTask still running for that key.
     */
    private HashMap runningTasks;

    private DownloadManager(Context context2) {
        this.context = context2;
        this.runningTasks = new HashMap();
    }

    /**
     * The context is kept only from the first call; arguments to later calls are ignored.
     */
    public static synchronized DownloadManager getInstance(Context context2) {
        if (instance == null) {
            instance = new DownloadManager(context2);
        }
        return instance;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package not on the device, and that
     * exception becomes false.
     */
    public static boolean isPackageInstalled(Context context2, String packageName) {
        boolean installed = false;
        PackageManager pm = context2.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return installed;
        }
    }

    /**
     * True only when the package is installed and its versionName equals the given version
     * ignoring case, so "1.0-RC" matches "1.0-rc".
     */
    public static boolean hasPackageVersion(Context context2, String packageName, String version) {
        boolean installed = false;
        PackageManager pm = context2.getPackageManager();
        try {
            if (pm.getPackageInfo(packageName, 0).versionName.equalsIgnoreCase(version)) {
                installed = true;
            }
            return installed;
        } catch (PackageManager.NameNotFoundException e) {
            return installed;
        }
    }

    public void startVerifyTask(String packageName, String version, ResourceTypes.FileType fileType, String sourcePath, boolean isUpdate) {
        FileVerifyTask task = null;
        // Only the check and insert run under the lock, and the task starts outside it; a call for
        // a key already in the map does nothing.
        synchronized (lock) {
            if (!this.runningTasks.containsKey(packageName + version)) {
                task = new FileVerifyTask(packageName, version, fileType, sourcePath, isUpdate);
                this.runningTasks.put(packageName + version, task);
            }
        }
        if (task != null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    private class FileVerifyTask extends AsyncTask {
        boolean isUpdate;
        ResourceTypes.FileType fileType;
        String packageName;
        String path;
        String versionName;

        public FileVerifyTask(String packageName2, String version, ResourceTypes.FileType fileType2, String sourcePath, boolean isUpdate2) {
            this.packageName = packageName2;
            this.versionName = version;
            this.fileType = fileType2;
            this.path = sourcePath;
            this.isUpdate = isUpdate2;
        }

        /**
         * For an update, the app's entry is removed and added again with the current label before
         * listeners get code 1004.
         */
        private void handleUpdate() {
            String appName = InstalledAppList.getAppLabel(this.packageName);
            InstalledAppList.getInstance(DownloadManager.this.context).removeApp(this.packageName);
            InstalledAppList.getInstance(DownloadManager.this.context).addApp(new SortKey(this.packageName, "", appName));
            InstallManager.getInstance().notifyListeners(this.packageName, 1004);
        }

        private void handleInstall() {
            String appName = InstalledAppList.getAppLabel(this.packageName);
            InstalledAppList.getInstance(DownloadManager.this.context).addApp(new SortKey(this.packageName, "", appName));
            InstallManager.getInstance().notifyListeners(this.packageName, 1001);
        }

        // Polls every 5 seconds for up to 5 minutes until the installed package matches the downloaded file.
        protected Boolean verifyFile(Void... params) {
            Boolean flag = null;
            try {
                String fileMD5;
                long startTime = System.currentTimeMillis();
                do {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    Thread.sleep(5000);
                    if (isCancelled()) {
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                        return flag;
                    }
                    if (DownloadManager.hasPackageVersion(DownloadManager.this.context, this.packageName, this.versionName)) {
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                        if (this.fileType == ResourceTypes.FileType.FT_APK) {
                            // APK files are located through the download task registered under
                            // this path; other types are read from a file under the cache
                            // directory built from the path.
                            fileMD5 = Md5Utils.getFileMd5(new File(DownloadManager2.getInstance().findTask(this.path).getCriteria().getFileName()));
                        } else {
                            fileMD5 = Md5Utils.getFileMd5(new File(PathConfig.cacheDir + this.path + StringDecoder.decode("") + StringDecoder.decode("")));
                        }
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + fileMD5);
                        String installedFileMD5 = PackageUtils.getApkMd5(DownloadManager.this.context, this.packageName);
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + installedFileMD5);
                        // Checked again after hashing, so a cancel that arrives during hashing
                        // still yields null rather than true.
                        if (isCancelled()) {
                            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                            return flag;
                        }
                        if (!TextUtils.isEmpty(fileMD5) && !TextUtils.isEmpty(installedFileMD5) && fileMD5.equals(installedFileMD5)) {
                            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                            return true;
                        }
                    }
                } while (System.currentTimeMillis() - startTime <= 300000);
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                flag = false;
            } catch (Exception e) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
                flag = false;
            }
            return flag;
        }

        /**
         * Runs with the verification result: true updates the installed-app list by the update or
         * install path, while false and null only log.
         */
        protected void handleResult(Boolean isSuccess) {
            String action;
            super.onPostExecute(isSuccess);
            if (this.isUpdate) {
                action = StringDecoder.decode("");
            } else {
                action = StringDecoder.decode("");
            }
            if (isSuccess == null) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            } else if (isSuccess.booleanValue()) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + action + this.packageName);
                if (this.isUpdate) {
                    handleUpdate();
                } else {
                    handleInstall();
                }
            } else {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + action + this.packageName);
            }
            // Removing the key lets a later startVerifyTask call for the same package and version
            // start a new check.
            synchronized (StringDecoder.decode("")) {
                DownloadManager.this.runningTasks.remove(this.packageName + this.versionName);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return verifyFile((Void[]) params);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + this.packageName + StringDecoder.decode(""));
            synchronized (StringDecoder.decode("")) {
                DownloadManager.this.runningTasks.remove(this.packageName + this.versionName);
            }
        }

        @Override
        protected void onPostExecute(Object obj) {
            handleResult((Boolean) obj);
        }
    }
}
