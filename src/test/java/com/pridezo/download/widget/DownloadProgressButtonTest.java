/*
 * Drives the game detail screen's download button through its states in a single test: open link,
 * open the installed game, download behind the mobile-data confirmation, and resume on Wi-Fi. The
 * button and its label come from the GameDetailActivity that openGame starts. Every phase waits
 * with until() on the label text, because updates reach the button asynchronously from the
 * backend, the install broadcasts and the download manager. The install helper changes the shadow
 * package manager first and broadcasts second, and both the InstallManager listener and the button
 * react to that broadcast. The task is cancelled at the end so no download outlives the test.
 */
package com.pridezo.download.widget;

import static com.pridezo.download.DownloadEngineTest.clearFloatViews;
import static com.pridezo.download.DownloadEngineTest.fetchGame;
import static com.pridezo.download.DownloadEngineTest.openGame;
import static com.pridezo.download.DownloadEngineTest.setNetwork;
import static com.pridezo.download.DownloadEngineTest.topDialogButton;
import static com.pridezo.download.DownloadEngineTest.until;
import static com.pridezo.download.DownloadEngineTest.withUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.device.Md5Utils;
import com.pridezo.download.DownloadManager2;
import com.pridezo.download.InstallManager;
import com.pridezo.download.Task;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.module.game_detail.view.activity.GameDetailActivity;
import com.pridezo.proto.AppInfoProto.AppInfo;
import com.pridezo.task.DownloadStarter;
import com.pridezo.testing.BackendTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game detail screen's download button: open link, download behind the mobile-data confirm,
 * continue, and open once the game is installed (the install observer forwards the system's
 * package broadcasts).
 */
public class DownloadProgressButtonTest extends BackendTest {
    /**
     * The same package name is used by install(), by the "package:event" strings the listener
     * records, and by the launch assertion, so all three must stay in step.
     */
    private static final String GAME = "com.example.oceanfarm";

    @Test
    public void buttonOpensLinkDownloadsAfterConfirmAndOpensTheInstalledGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameDetailActivity activity = openGame("2");
        DownloadProgressButton button = activity.findViewById(R.id.game_detail_download_btn);
        TextView label = button.findViewById(R.id.gp_game_download_tv_action);
        // Clicks made before the label reads "download" would act on a button whose state has not
        // yet been set from the loaded game.
        until(() -> label.getText().toString().equals(app.getString(R.string.common_download)));

        // The stand-in's game has an open link: the button opens it.
        shadowOf(app).clearNextStartedActivities();
        label.performClick();
        // The queue was cleared just before the click, so the next started activity is the one the
        // click caused, not the detail screen that openGame started.
        Intent link = shadowOf(app).getNextStartedActivity();
        // The expected link is the backend root plus a query carrying id 2, the id that openGame
        // was given.
        assertEquals(backend.getRoot() + "store.html?game_id=2", link.getDataString());

        // Offered for download instead; the system reports the game installed: open starts it.
        AppInfo game = withUrl(fetchGame("2"), backend.getRoot() + "files/game_2.apk");
        // The replacement AppInfo carries a download URL, which moves the button from the link
        // path to the download and open path.
        button.setAppInfo(game);
        // A copy-on-write list keeps the reads inside until() consistent if the listener adds
        // events from another thread.
        List<String> events = new CopyOnWriteArrayList<String>();
        InstallManager.ProgressListener listener = (pkg, event) -> events.add(pkg + ":" + event);
        InstallManager.getInstance().addListener(listener);
        install(app, true);
        // Both conditions are awaited: the recorded event shows the broadcast reached
        // InstallManager, and the label shows the button followed it.
        until(() -> events.contains(GAME + ":1001") && label.getText().toString().equals(app.getString(R.string.open)));
        label.performClick();
        // install(app, true) registered a MAIN/LAUNCHER activity for GAME, so the open click can
        // resolve a launch intent into that package.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(GAME, launch.getComponent().getPackageName());
        // Clearing float views here means a view left over from the open path cannot make the
        // containsTag(100001) check further down pass or fail.
        clearFloatViews();
        install(app, false);
        until(() -> events.contains(GAME + ":1003") && label.getText().toString().equals(app.getString(R.string.common_download)));
        InstallManager.getInstance().removeListener(listener);

        // On mobile data the user confirms first; the download starts and stops at its failed chunk.
        label.performClick();
        // Tasks are keyed by the MD5 of the download URL. A null lookup right after the click
        // shows that the click alone started nothing while on mobile data.
        String key = Md5Utils.md5(game.getDetail().getBaseInfo().getDownloadInfo().getUrl());
        assertEquals(null, DownloadManager2.getInstance().findTask(key));
        topDialogButton(R.string.download_download_no_wifi_confirm).performClick();
        // The label switches to "continue" once the task has stopped at its failed chunk, and only
        // then does the task lookup below run.
        until(() -> label.getText().toString().equals(app.getString(R.string.common_continue)));
        Task task = DownloadManager2.getInstance().findTask(key);
        assertNotNull(task);

        // On Wi-Fi continue resumes at once.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The total bytes are recorded before the resume. The wait below needs that value to
        // change and the state to reach 1, which proves the click restarted the transfer.
        final long[] before = {task.getCriteria().getTotalBytes()};
        label.performClick();
        until(() -> task.getCriteria().getTotalBytes() != before[0] && task.getState() == 1);
        // No float view with tag 100001 appeared, so continuing on Wi-Fi opens no dialog.
        assertFalse(LocalFloatViewManager.getInstance().containsTag(100001));

        // Cancelling and then waiting for the task to leave DownloadManager2 keeps the singleton
        // free of this test's task.
        DownloadStarter.cancelDownload(key);
        until(() -> DownloadManager2.getInstance().findTask(key) == null);
    }

    /** Installs (or removes) the game in the package manager and sends the system's broadcast. */
    private static void install(Application app, boolean installed) throws Exception {
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        if (installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = GAME;
            info.versionName = "3.0.1";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = GAME;
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        } else {
            shadowOf(app.getPackageManager()).removePackage(GAME);
        }
        // Package broadcasts carry the package as a "package:<name>" URI, which is what receivers
        // parse the name from.
        app.sendBroadcast(new Intent(installed ? Intent.ACTION_PACKAGE_ADDED : Intent.ACTION_PACKAGE_REMOVED,
                Uri.parse("package:" + GAME)));
    }
}
