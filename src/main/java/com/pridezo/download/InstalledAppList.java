/*
 * Singleton list of installed packages other than this app, built once from PackageManager on
 * first request and then kept up to date through addApp and removeApp. Each entry is a SortKey of
 * package name, version name and label. Every change notifies the Callbacks stored for that
 * package in callbacksByPackage. Membership checks use SortKey.compareKeys, while removal matches
 * on the name field only.
 */
package com.pridezo.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pridezo.device.AppContext;
import com.pridezo.download2.SortKey;
import com.pridezo.codec.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 查詢程式相關資訊
 */
public class InstalledAppList {
    private static InstalledAppList instance = null;
    public static final String TAG = StringDecoder.decode("");
    private ArrayList apps;
    private HashMap callbacksByPackage = new HashMap();

    private InstalledAppList(Context context) {
        apps = queryInstalledApps(context);
    }

    /**
     * The context is used only on the first call; later calls ignore it.
     */
    public static synchronized InstalledAppList getInstance(Context context) {
        if (instance == null) {
            instance = new InstalledAppList(context);
        }
        return instance;
    }

    /**
     * Returns an empty string when the package is not found or any other exception occurs.
     */
    public static String getAppLabel(String packageName) {
        String str = "";
        try {
            PackageManager packageManager = AppContext.getContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    private ArrayList queryInstalledApps(Context context) {
        ArrayList arrayList = new ArrayList();
        try {
            // Flag 8192 is passed as given. Only NullPointerException is caught, so other failures
            // reach the caller of getInstance.
            for (PackageInfo next : context.getPackageManager().getInstalledPackages(8192)) {
                String str = next.versionName;
                String str2 = next.packageName;
                // This app's own package is skipped, and a null versionName becomes "" so that
                // SortKey gets no null version.
                if (!str2.equals(context.getApplicationInfo().packageName)) {
                    if (str == null) {
                        str = "";
                    }
                    arrayList.add(new SortKey(str2, str, getAppLabel(str2)));
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    private void notifyCallbacks(String packageName) {
        if (callbacksByPackage != null) {
            ArrayList arrayList = (ArrayList) callbacksByPackage.get(packageName);
            if (arrayList != null) {
                for (Callback callback : (ArrayList<Callback>) arrayList) {
                    callback.onChanged();
                }
            }
        }
    }

    public void addApp(SortKey packageId) {
        // The duplicate check takes its own lock before this block does; callbacks then fire
        // inside the lock, on the caller's thread.
        if (!containsApp(packageId)) {
            synchronized (this) {
                if (apps != null) {
                    apps.add(packageId);
                    notifyCallbacks(packageId.name);
                }
            }
        }
    }

    public void removeApp(String str) {
        synchronized (this) {
            synchronized (this) {
                if (apps != null) {
                    Iterator it = apps.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        SortKey entry = (SortKey) it.next();
                        // Only the first entry with this name is removed, and the loop breaks
                        // right after apps.remove so the iterator is never advanced over the
                        // modified list.
                        if (entry.name.equals(str)) {
                            apps.remove(entry);
                            notifyCallbacks(str);
                            break;
                        }
                    }
                }
            }
        }
    }

    public boolean containsApp(SortKey entry) {
        synchronized (this) {
            if (apps != null) {
                Iterator it = apps.iterator();
                while (it.hasNext()) {
                    // An entry matches when compareKeys returns 0.
                    if (((SortKey) it.next()).compareKeys(entry) == 0) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public interface Callback {
        void onChanged();
    }

}
