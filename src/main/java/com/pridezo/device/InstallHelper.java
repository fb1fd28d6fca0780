package com.pridezo.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.pridezo.util.ApkUtils;

import java.io.File;

public class InstallHelper {

    /** Opens the system installer for the APK; with launch, the app is opened once the package has been installed. */
    public static void open(Context context, File apk, boolean launch) {
        final Context app = context.getApplicationContext();
        if (launch) {
            PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
            if (info != null) {
                final String packageName = info.packageName;
                IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                filter.addDataScheme("package");
                app.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        if (intent.getData() == null || !packageName.equals(intent.getData().getSchemeSpecificPart())) {
                            return;
                        }
                        app.unregisterReceiver(this);
                        Intent start = app.getPackageManager().getLaunchIntentForPackage(packageName);
                        if (start != null) {
                            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            app.startActivity(start);
                        }
                    }
                }, filter);
            }
        }
        ApkUtils.installApk(app, apk);
    }
}
