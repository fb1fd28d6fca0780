/*
 * Drives the download engine end to end against the app's backend and a local HttpServer,
 * observing it through the state triples the registered callback records. The local host answers
 * the length probe with a chosen size or holds the request open, which lets the tests pick a chunk
 * split or keep a download running. Each test starts downloads with start, waits with until, and
 * removes them with cancel so the singleton DownloadManager2 is empty for the next test. The
 * static helpers are also used by the install and download-row tests, which need the same game
 * lookup, dialog handling and polling.
 */
package com.pridezo.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridezo.R;
import com.pridezo.api.ResultCallback;
import com.pridezo.api.TaskFactory;
import com.pridezo.app.PathConfig;
import com.pridezo.device.Md5Utils;
import com.pridezo.download2.DownloadBatch;
import com.pridezo.download2.DownloadRecord;
import com.pridezo.floatview.FloatView;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.game.RequestHelper;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.module.game_detail.view.activity.GameDetailActivity;
import com.pridezo.net.Result;
import com.pridezo.proto.AppInfoProto.AppInfo;
import com.pridezo.proto.AppInfoProto.PreviewResult;
import com.pridezo.storage.RecordMapper;
import com.pridezo.task.DownloadStarter;
import com.pridezo.testing.BackendTest;
import com.sun.net.httpserver.HttpServer;

import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The download engine as DownloadStarter drives it: add, start, pause, resume, retry, cancel, the
 * length probe and the split into Range chunks, and the mobile-data guard. The chunk worker
 * (DownloadTask) cannot fetch a byte (its HTTP method, Range header name and file mode are hidden
 * strings), so every started download ends paused as if the network had gone.
 */
public class DownloadEngineTest extends BackendTest {
    /** A second host: "/size/N" answers the length probe with N bytes, "/hang" never answers. */
    private static HttpServer host;
    /**
     * The Range header of every request reaching the local host; a request without one is stored
     * as "null" by String.valueOf.
     */
    private static final List<String> ranges = new CopyOnWriteArrayList<String>();
    /**
     * Holds each "/hang" request open until stopHost counts it down.
     */
    private static CountDownLatch release;

    /** "key:op:state" of every batch the engine hands its callbacks. */
    static final List<String> ops = new CopyOnWriteArrayList<String>();
    /**
     * Adds one "name:position:state" entry per callback; the list is copy-on-write so the test
     * thread can scan it while callbacks append from other threads.
     */
    private final ResultCallback recorder = new ResultCallback() {
        @Override
        public void onResult(DownloadBatch batch) {
            ops.add(batch.getTask().getAppName() + ":" + batch.getPosition() + ":" + batch.getTask().getState());
        }
    };

    @BeforeClass
    public static void startHost() throws Exception {
        release = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which the tests read back from
        // host.getAddress().
        host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives every exchange its own thread, so a held "/hang" request does not
        // block the next probe.
        host.setExecutor(Executors.newCachedThreadPool());
        host.createContext("/", exchange -> {
            ranges.add(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/hang")) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // closing below
                }
                exchange.close();
                return;
            }
            // The total after the slash is the last path segment, so "/size/3500000" answers
            // "bytes 0-0/3500000" with one byte of body.
            exchange.getResponseHeaders().set("Content-Range", "bytes 0-0/" + path.substring(path.lastIndexOf('/') + 1));
            exchange.sendResponseHeaders(206, 1);
            exchange.getResponseBody().write('x');
            exchange.close();
        });
        host.start();
    }

    @AfterClass
    public static void stopHost() {
        // The held handlers are released before stopping, so stop(0) does not wait on threads
        // parked on the latch.
        release.countDown();
        host.stop(0);
    }

    @Before
    public void register() {
        // Entries are cleared per test, because the list is static and the tests look for the same
        // triples.
        ops.clear();
        TaskFactory.getCallbackRegistry().register(recorder);
    }

    @After
    public void unregister() {
        EventBus.getInstance().removeCallback(recorder);
    }

    @Test
    public void gameDownloadIsAddedStartedResumedRetriedAndCancelled() throws Exception {
        AppInfo app = fetchGame("1");
        // A task's key is the MD5 of its download URL, so the same URL always maps to the same
        // task.
        String key = Md5Utils.md5(app.getDetail().getBaseInfo().getDownloadInfo().getUrl());
        long size = app.getDetail().getBaseInfo().getDownloadInfo().getSizeBytes();

        assertEquals(2, DownloadStarter.startDownload(app));
        // The three triples mark the task being added, started and then paused once its chunk
        // worker stops.
        until(() -> ops.contains(key + ":8:0") && ops.contains(key + ":7:2") && ops.contains(key + ":1:1"));
        Task task = DownloadManager2.getInstance().findTask(key);
        assertEquals(PathConfig.cacheDir + key, task.getCriteria().getFileName());
        // The probe learnt the APK's length from the stand-in: one chunk covers it, nothing written yet.
        assertEquals(size, task.getTotalSize());
        assertEquals(1, task.getChildren().size());
        DownloadTask chunk = (DownloadTask) task.getChildren().get(0);
        assertEquals(0, chunk.getStartPos());
        assertEquals(size - 1, chunk.getEndPos());
        assertEquals(0, task.getProgress());
        // The chunk worker fails on its hidden request method and reports a lost network.
        assertEquals(1, task.getState());
        assertEquals(1, task.getKind());

        // Starting it again resumes the same chunks.
        ops.clear();
        assertEquals(2, DownloadStarter.startDownload(app));
        until(() -> ops.contains(key + ":7:2") && ops.contains(key + ":1:1"));
        // A resume keeps the very same chunk object, while a retry below must build a new one.
        assertEquals(chunk, task.getChildren().get(0));

        // Retry drops the chunks and probes again.
        ops.clear();
        DownloadStarter.retryDownload(app);
        // The wait also needs the new chunks to exist and the task to be paused again, because
        // retry first empties the chunk list and then probes.
        until(() -> ops.contains(key + ":7:2") && !task.getChildren().isEmpty() && task.getKind() == 1);
        assertNotSame(chunk, task.getChildren().get(0));

        DownloadStarter.cancelDownload(key);
        until(() -> ops.contains(key + ":3:1"));
        assertNull(DownloadManager2.getInstance().findTask(key));
        // Cancel removes the task from the manager and deletes its partial file.
        assertFalse(new File(PathConfig.cacheDir + key).exists());
    }

    @Test
    public void probeSplitsTheFileIntoRangeChunksThatResumeAtTheirOffsets() throws Exception {
        AppInfo app = fetchGame("1");
        String url = "http://127.0.0.1:" + host.getAddress().getPort() + "/size/3500000";
        String key = start(withUrl(app, url));
        until(() -> ops.contains(key + ":1:1"));
        // The probe asks for byte 0 only and reads the file's length from the Content-Range total.
        assertTrue(ranges.contains("bytes=0-0"));
        Task task = DownloadManager2.getInstance().findTask(key);
        assertEquals(3500000, task.getTotalSize());
        List<DownloadTask> chunks = task.getChildren();
        // 3500000 split in three gives chunks of 1166666 bytes; the last chunk also takes the
        // remainder and ends at 3499999, so it holds 1166668 bytes.
        long[][] bounds = {{0, 1166665}, {1166666, 2333331}, {2333332, 3499999}};
        assertEquals(3, chunks.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(bounds[i][0], chunks.get(i).getStartPos());
            assertEquals(bounds[i][1], chunks.get(i).getEndPos());
        }

        // A chunk rebuilt from its saved row resumes into the task's file, from the task's URL, at its offset.
        chunks.get(1).setDownloadedBytes(5000);
        // Turns the chunk into its saved record and builds a chunk from that record again, as when
        // a download is restored.
        DownloadTask back = RecordMapper.createTrack(RecordMapper.toRecordItem(chunks.get(1)), task, (DownloadTask2) task);
        assertEquals(task.getCriteria().getFileName(), back.filePath);
        assertEquals(url, back.url);
        assertEquals(1166666, back.getStartPos());
        assertEquals(2333331, back.getEndPos());
        assertEquals(5000, back.getDownloadedBytes());

        // A file the server doesn't have: paused, no chunks, not taken for a lost network.
        String missing = start(withUrl(app, backend.getRoot() + "files/none.apk"));
        until(() -> ops.contains(missing + ":1:1"));
        Task none = DownloadManager2.getInstance().findTask(missing);
        assertEquals(0, none.getKind());
        assertTrue(none.getChildren().isEmpty());

        cancel(key);
        cancel(missing);
    }

    @Test
    public void pauseResumeAndTheMobileDataGuard() throws Exception {
        // The detail screen is opened so the float dialogs have an activity to show over.
        openGame("1");
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The "/hang" URL keeps the probe open, so the download stays running until the test
        // pauses it.
        String key = start(withUrl(fetchGame("1"), "http://127.0.0.1:" + host.getAddress().getPort() + "/hang"));
        until(() -> ops.contains(key + ":7:2"));
        Task task = DownloadManager2.getInstance().findTask(key);

        // The button's pause and its continue.
        DownloadStarter.pauseDownload(key, true);
        until(() -> ops.contains(key + ":1:1"));
        // A pause from the button leaves kind 0, unlike the pause that follows a failed chunk.
        assertEquals(0, task.getKind());
        ops.clear();
        DownloadStarter.restartDownload(key, false);
        until(() -> ops.contains(key + ":7:2"));

        // Wi-Fi is lost for mobile data: the running download pauses and the user is asked.
        ops.clear();
        // The switch to mobile data both pauses the running download and puts the confirm dialog
        // on top.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        until(() -> ops.contains(key + ":1:1"));
        TextView continueButton = topDialogButton(R.string.download_download_no_wifi_confirm);
        ops.clear();
        continueButton.performClick();
        until(() -> ops.contains(key + ":7:2"));
        assertEquals(2, task.getState());

        // Back on Wi-Fi nothing is asked.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The dialog tag is checked after the broadcast has been handled, since setNetwork runs
        // the looper before it returns.
        assertFalse(LocalFloatViewManager.getInstance().containsTag(100001));
        cancel(key);
    }

    @Test
    public void recordIsSavedWithoutAppInfo() {
        // Saving must succeed with null app info and an empty string argument.
        assertTrue(DownloadRecord.save(null, Md5Utils.md5("no app info"), "", 0L, false, false));
    }

    /** Sets the active network (-1 none) and sends the system's connectivity broadcast. */
    public static void setNetwork(int type) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow network is always reported as connected, with only its type chosen by the
        // caller.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // An already met condition still runs the looper once, so the receivers of the broadcast
        // have run before this returns.
        until(() -> true);
    }

    /** The top float view must be the common dialog with this text; returns its right-hand button. */
    public static TextView topDialogButton(int content) throws Exception {
        // Waits until the top float view is a CommonDialog; a different dialog on top fails the
        // text check below.
        until(() -> LocalFloatViewManager.getInstance().getTopFloatView() instanceof CommonDialog);
        FloatView dialog = LocalFloatViewManager.getInstance().getTopFloatView();
        TextView text = dialog.getFloatViewBase().findViewById(R.id.common_dialog_content);
        assertEquals(RuntimeEnvironment.getApplication().getString(content), text.getText().toString());
        return dialog.getFloatViewBase().findViewById(R.id.common_dialog_btn_pos);
    }

    /** The game's detail screen, the download button's home; float dialogs show over it. */
    public static GameDetailActivity openGame(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class)
                .putExtra(GameDetailActivity.EXTRA_GAME_ID, id);
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        // Float views left open by earlier tests or by the screen's start are closed, so the next
        // dialog a test waits for is the top one.
        clearFloatViews();
        return activity;
    }

    /** Closes the float views left open (the manager is one for all tests). */
    public static void clearFloatViews() throws Exception {
        LocalFloatViewManager manager = LocalFloatViewManager.getInstance();
        // At most ten backs, so a float view that never closes cannot loop forever; each back is
        // followed by a looper run so the view is gone before the next check.
        for (int i = 0; i < 10 && manager.getTopFloatView() != null; i++) {
            manager.goBack();
            until(() -> true);
        }
    }

    /** Starts the app's download; returns its task key once the task is added. */
    public static String start(AppInfo app) throws Exception {
        // The key is derived from the URL exactly as the engine derives it, then the helper waits
        // for the engine to add the task.
        assertEquals(2, DownloadStarter.startDownload(app));
        String key = Md5Utils.md5(app.getDetail().getBaseInfo().getDownloadInfo().getUrl());
        until(() -> DownloadManager2.getInstance().findTask(key) != null);
        return key;
    }

    public static void cancel(String key) throws Exception {
        DownloadStarter.cancelDownload(key);
        until(() -> DownloadManager2.getInstance().findTask(key) == null);
    }

    /** A game's AppInfo as the stand-in serves it. */
    public static AppInfo fetchGame(String id) throws Exception {
        // The callback runs later, so its reply is kept in a one-element array; a failure leaves
        // it null and until fails with "timed out" after 10 s.
        final PreviewResult[] reply = new PreviewResult[1];
        RequestHelper.queryAppInfo(id, new com.pridezo.net.ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                reply[0] = (PreviewResult) result.data;
            }

            @Override
            public void onProgress(int code, int pages) {
            }

            @Override
            public void onFailure(Result result) {
            }
        });
        until(() -> reply[0] != null);
        return reply[0].getAppInfo();
    }

    /** The same app offered for download (no open link) from another address. */
    public static AppInfo withUrl(AppInfo app, String url) {
        AppInfo.Builder builder = app.toBuilder();
        // Protobuf builders leave the original message untouched, and the new URL gives the copy
        // its own task key; the open link is cleared so the app is offered for download.
        builder.getDetailBuilder().getBaseInfoBuilder().clearOpenLink().getDownloadInfoBuilder().setUrl(url);
        return builder.build();
    }

    /** Runs the main looper, with its clock, until the condition holds (10 s at most). */
    public static void until(Condition condition) throws Exception {
        // Each pass advances the looper clock by 100 ms and sleeps 20 ms of real time so
        // background threads can work; a final idle then runs whatever the last pass posted.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.met());
    }
}
