/*
 * Builds one download manager row by hand and checks what it shows for a paused game download and
 * what its close button does. A real paused task is started first so the row has a task to show
 * and to cancel; the record handed to the adapter carries that task's key, the game's serialised
 * AppInfo and its names. The close button opens the confirm dialog, its positive button removes
 * the task, and a second close shows the same confirm.
 */
package com.pridezo.download.holder;

import static com.pridezo.download.DownloadEngineTest.fetchGame;
import static com.pridezo.download.DownloadEngineTest.openGame;
import static com.pridezo.download.DownloadEngineTest.start;
import static com.pridezo.download.DownloadEngineTest.topDialogButton;
import static com.pridezo.download.DownloadEngineTest.until;
import static com.pridezo.download.DownloadEngineTest.withUrl;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.adapter.GameListAdapter;
import com.pridezo.download.DownloadManager2;
import com.pridezo.download2.DownloadRecord;
import com.pridezo.module.game_detail.view.activity.GameDetailActivity;
import com.pridezo.proto.AppInfoProto.AppInfo;
import com.pridezo.testing.BackendTest;

import org.junit.Test;

import java.util.ArrayList;

/**
 * A download manager row: the task's title and state, and its close button's confirm, which
 * cancels the download. The row is handed the record DownloadRecord.save writes, since the saved
 * record file can't be read back (its temporary and final names are the same hidden string).
 */
public class DownloadManagerViewHolderTest extends BackendTest {

    @Test
    public void rowShowsThePausedTaskAndItsCloseConfirmCancelsIt() throws Exception {
        // The detail screen provides the context for the row and an activity for the confirm
        // dialog.
        GameDetailActivity activity = openGame("3");
        AppInfo game = withUrl(fetchGame("3"), backend.getRoot() + "files/game_3.apk");
        String key = start(game);
        // The row is bound only after the engine has paused the task, so it reads the paused
        // state.
        until(() -> DownloadManager2.getInstance().findTask(key).getKind() == 1);

        DownloadRecord record = new DownloadRecord();
        // The task name is the download key, which the row uses to find its task.
        record.taskName = key;
        record.payload = game.toByteArray();
        record.appName = game.getDetail().getBaseInfo().getName();
        record.packageName = game.getDetail().getBaseInfo().getPackageName();
        ArrayList<DownloadRecord> list = new ArrayList<DownloadRecord>();
        list.add(record);
        GameListAdapter adapter = new GameListAdapter(list);
        // View type 0 with a plain FrameLayout parent is assumed to create the download manager
        // holder; the cast fails otherwise.
        DownloadManagerViewHolder holder = (DownloadManagerViewHolder) adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        View row = holder.itemView;

        assertEquals(1, adapter.getItemCount());
        // The title is expected to show the record's package name.
        assertEquals(record.packageName, text(row, R.id.holder_of_download_manager_title));
        assertEquals(activity.getString(R.string.paused), text(row, R.id.holder_of_download_manager_state));
        assertEquals(View.VISIBLE, row.findViewById(R.id.holder_of_download_manager_progress).getVisibility());
        assertEquals(activity.getString(R.string.common_continue),
                text(row.findViewById(R.id.holder_of_download_manager_download_btn), R.id.gp_game_download_tv_action));

        row.findViewById(R.id.holder_of_download_manager_close_btn).performClick();
        // Confirming the delete wording cancels the download, so the manager drops the task.
        topDialogButton(R.string.download_delete_wording_for_not_finish).performClick();
        until(() -> DownloadManager2.getInstance().findTask(key) == null);

        // The manager no longer holds the task: the close button still asks.
        row.findViewById(R.id.holder_of_download_manager_close_btn).performClick();
        topDialogButton(R.string.download_delete_wording_for_not_finish);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
