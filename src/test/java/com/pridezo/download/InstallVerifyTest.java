/*
 * Checks the verify step after an install: a download task is started for the game's APK, the test
 * places that APK where the task keeps its file and registers it with the shadow package manager
 * under the game's package and version, then starts verify tasks. Success is seen through the
 * install listener's event and the game's entry in the installed list. The listener and the task
 * are removed at the end, since both managers are singletons shared with the other tests.
 */
package com.pridezo.download;

import static com.pridezo.download.DownloadEngineTest.fetchGame;
import static com.pridezo.download.DownloadEngineTest.start;
import static com.pridezo.download.DownloadEngineTest.until;
import static com.pridezo.download.DownloadEngineTest.withUrl;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.pridezo.download2.SortKey;
import com.pridezo.proto.AppInfoProto.AppInfo;
import com.pridezo.resource.ResourceTypes;
import com.pridezo.task.DownloadStarter;
import com.pridezo.testing.BackendTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The verify task that follows the installer: once the system has the downloaded game's version and
 * APK, the game is added to the installed list and the install listeners hear 1001.
 */
public class InstallVerifyTest extends BackendTest {
    private static final String GAME = "com.example.startower";

    @Test
    public void verifyRecognisesTheInstalledDownloadedGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo game = withUrl(fetchGame("1"), backend.getRoot() + "files/game_1.apk");
        String key = start(game);
        // The test waits for the task to pause after its failed chunk, so the engine is no longer
        // writing when the test fills the file itself.
        until(() -> DownloadManager2.getInstance().findTask(key).getKind() == 1);

        // The APK the stand-in serves, fetched by the test, where the task keeps its file; the system installs it.
        File apk = new File(DownloadManager2.getInstance().findTask(key).getCriteria().getFileName());
        try (InputStream in = new URL(game.getDetail().getBaseInfo().getDownloadInfo().getUrl()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // A separate copy serves as the installed APK that sourceDir points to, so the package
        // manager's entry does not depend on the task's file.
        File installed = new File(app.getCacheDir(), "base.apk");
        Files.copy(apk.toPath(), installed.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        // The version given to the package manager is the one the backend reports for the
        // download, the same one passed to the verify task.
        info.versionName = game.getDetail().getBaseInfo().getVersionName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.sourceDir = installed.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);

        List<String> events = new CopyOnWriteArrayList<String>();
        // Each event is stored as "package:event" so the wait below can match the package and
        // event together.
        InstallManager.ProgressListener listener = (pkg, event) -> events.add(pkg + ":" + event);
        InstallManager.getInstance().addListener(listener);
        // A verify still waiting for a game the system doesn't have holds no other back.
        DownloadManager.getInstance(app).startVerifyTask("com.example.absent", "1", ResourceTypes.FileType.FT_APK, key, false);
        DownloadManager.getInstance(app).startVerifyTask(GAME, info.versionName, ResourceTypes.FileType.FT_APK, key, false);
        until(() -> events.contains(GAME + ":1001"));
        // The installed list is looked up with a SortKey of the package, an empty string and the
        // app label for the package.
        assertTrue(InstalledAppList.getInstance(app).containsApp(new SortKey(GAME, "", InstalledAppList.getAppLabel(GAME))));

        // The listener is removed and the download cancelled, so neither outlives this test.
        InstallManager.getInstance().removeListener(listener);
        DownloadStarter.cancelDownload(key);
        until(() -> DownloadManager2.getInstance().findTask(key) == null);
    }
}
