/*
 * Drives the download manager screen under Robolectric against the test backend. It opens the
 * screen while nothing is listed and starts a game download through DownloadStarter. It polls
 * DownloadManager2 until the task has kind 1, then writes a DownloadRecord into PathConfig.subDir,
 * where the screen reads its list, and waits for one row and the processing count. It then
 * destroys the activity and cancels the task while a ResultCallback records batches at position 3.
 * Last, it checks that the count text is unchanged, so the destroyed screen did not react to the
 * cancel.
 */
package com.pridezo.module.download.view.activity;

import static com.pridezo.download.DownloadEngineTest.cancel;
import static com.pridezo.download.DownloadEngineTest.fetchGame;
import static com.pridezo.download.DownloadEngineTest.until;
import static com.pridezo.download.DownloadEngineTest.withUrl;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.api.ResultCallback;
import com.pridezo.api.TaskFactory;
import com.pridezo.app.PathConfig;
import com.pridezo.device.Md5Utils;
import com.pridezo.download.DownloadManager2;
import com.pridezo.download.EventBus;
import com.pridezo.download.Task;
import com.pridezo.download2.DownloadRecord;
import com.pridezo.proto.AppInfoProto.AppInfo;
import com.pridezo.task.DownloadStarter;
import com.pridezo.testing.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download manager screen: a download added while it shows no downloads is listed, and the
 * closed screen hears no more task updates.
 */
public class DownloadManagerActivityTest extends BackendTest {

    @Test
    public void newDownloadIsListedAndTheClosedScreenHearsNoMore() throws Exception {
        // The game's download URL points at a file served by the test backend, so the engine
        // fetches from it.
        AppInfo game = withUrl(fetchGame("1"), backend.getRoot() + "files/game_1.apk");
        // setup() runs the activity through create, start and resume, so the views below exist and
        // show the starting state.
        ActivityController<DownloadManagerActivity> controller = Robolectric.buildActivity(DownloadManagerActivity.class).setup();
        DownloadManagerActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.download_manager_recycler_view);
        View empty = activity.findViewById(R.id.download_manager_no_data);
        TextView count = activity.findViewById(R.id.download_manager_process_num);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The download is added and pauses; the screen hears of it only when the main looper runs.
        String key = Md5Utils.md5(game.getDetail().getBaseInfo().getDownloadInfo().getUrl());
        // The key used to find the task and to name the record file is the md5 of the download
        // URL; startDownload is expected to return 2 here.
        assertEquals(2, DownloadStarter.startDownload(game));
        // Polls every 20 ms for up to 10 s; on timeout the loop simply ends and the later waits
        // fail instead.
        long end = System.currentTimeMillis() + 10000;
        Task task;
        while (((task = DownloadManager2.getInstance().findTask(key)) == null || task.getKind() != 1)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(500);
        // Its record, where the screen reads it (the app's own copy can't be read back).
        DownloadRecord record = new DownloadRecord();
        record.taskName = key;
        record.payload = game.toByteArray();
        record.appName = game.getDetail().getBaseInfo().getName();
        record.packageName = game.getDetail().getBaseInfo().getPackageName();
        // The directory may not exist yet; without it the FileOutputStream would throw
        // FileNotFoundException.
        new File(PathConfig.subDir).mkdirs();
        // Java serialization writes the record to a file named by the key; try-with-resources
        // closes the stream, so the file is complete before the screen reads it.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(PathConfig.subDir + key))) {
            out.writeObject(record);
        }

        // Waits until the adapter exists and holds exactly the one record.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        String shown = count.getText().toString();
        // The count text is saved so it can be compared after the screen is gone.
        assertEquals(activity.getString(R.string.processing, 1), shown);

        // The activity goes through pause, stop and destroy in lifecycle order before the cancel,
        // so any later update would reach a destroyed screen.
        controller.pause().stop().destroy();
        List<String> removed = new CopyOnWriteArrayList<String>();
        // A copy-on-write list, since the callback and the waiting test may run on different
        // threads.
        ResultCallback recorder = batch -> {
            if (batch.getPosition() == 3) {
                removed.add(batch.getTask().getAppName());
            }
        };
        TaskFactory.getCallbackRegistry().register(recorder);
        cancel(key);
        until(() -> removed.contains(key));
        EventBus.getInstance().removeCallback(recorder);
        // The text matching the saved value shows the destroyed screen did not redraw for the
        // cancel.
        assertEquals(shown, count.getText().toString());
    }
}
