/*
 * Tests the font manager screen against the backend's font list. open starts the activity and lays
 * out its filled list. tap clicks a row's button and returns the download dialog, and result waits
 * for the message dialog that replaces it. A download goes to a part file named from the storage
 * directory, the font id and the zip's MD5. It is checked against that MD5, installed as
 * font_<id>.zip and recorded in the file at PathConfig.fileDir. served and md5 give the expected
 * bytes and checksum to compare with.
 */
package com.pridezo.usercenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.app.PathConfig;
import com.pridezo.device.FileUtils;
import com.pridezo.device.Md5Utils;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.history.HistoryRecord;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.module.float_view.view.CommonDownloadDialog;
import com.pridezo.testing.BackendTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The font manager of the settings: the stand-in's fonts, downloaded, checked and installed. */
public class WordRecognitionActivityTest extends BackendTest {
    /**
     * Controller of the screen under test; tearDown closes it after each test that opened it.
     */
    private ActivityController<WordRecognitionActivity> controller;

    @After
    public void tearDown() throws Exception {
        // Closes every float view still open, such as a failure dialog, so the next test starts
        // with none on top.
        while (LocalFloatViewManager.getInstance().getTopFloatView() != null) {
            LocalFloatViewManager.getInstance().backToLastView(true);
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private RecyclerView open() throws Exception {
        controller = Robolectric.buildActivity(WordRecognitionActivity.class).setup();
        final RecyclerView list = controller.get().findViewById(R.id.rv_word_recognition);
        // The list fills from the backend in the background. Without the measure and layout that
        // follow, it would have no child rows for getChildAt.
        waitFor(() -> list.getAdapter().getItemCount() > 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Taps a font's button; returns the download dialog it opens. */
    public static CommonDownloadDialog tap(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.btn_word_operation).performClick();
        // one task at a time: the download may finish, and close the dialog, within one idle
        for (int i = 0; i < 50 && !(LocalFloatViewManager.getInstance().getTopFloatView() instanceof CommonDownloadDialog); i++) {
            ShadowLooper.runMainLooperOneTask();
        }
        return (CommonDownloadDialog) LocalFloatViewManager.getInstance().getTopFloatView();
    }

    /** Waits until the download dialog has gone and a message dialog has taken its place. */
    public static CommonDialog result() throws Exception {
        waitFor(() -> LocalFloatViewManager.getInstance().getTopFloatView() instanceof CommonDialog);
        return (CommonDialog) LocalFloatViewManager.getInstance().getTopFloatView();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static byte[] served(String path) throws Exception {
        // Reads the font exactly as the backend serves it, in 4096-byte chunks until read returns
        // -1.
        InputStream in = new URL(backend.getRoot() + path).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static String md5(byte[] bytes) throws Exception {
        // Md5Utils works on files, so the bytes go through a temporary file that is deleted once
        // hashed.
        File file = File.createTempFile("font", ".zip");
        write(file, bytes);
        String md5 = Md5Utils.getFileMd5(file);
        file.delete();
        return md5;
    }

    static void write(File file, byte[] bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    @Test
    public void fontDownloadsFromStandInAndIsInstalled() throws Exception {
        RecyclerView list = open();
        assertEquals("Digits Basic", text(list.getChildAt(0), R.id.tv_word_name));
        assertEquals("Latin Bold", text(list.getChildAt(2), R.id.tv_word_name));
        assertTrue(list.getChildAt(0).findViewById(R.id.btn_word_operation).isEnabled());

        CommonDownloadDialog download = tap(list, 0);
        assertEquals("Digits Basic", text(download, R.id.common_dialog_title));
        assertEquals(controller.get().getString(R.string.setting_dialog_downloading_font),
                text(download, R.id.common_dialog_download_tips));
        CommonDialog done = result();
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.common_dialog_download_progress_bar)).getProgress());
        assertEquals("Digits Basic", text(done, R.id.common_dialog_title));
        assertEquals(controller.get().getString(R.string.download_font_success), text(done, R.id.common_dialog_content));

        byte[] zip = served("files/font_1.zip");
        String installed = PathConfig.storageDir + "font_1.zip";
        assertEquals(md5(zip), Md5Utils.getFileMd5(new File(installed)));
        // After a good download, the part file named from id 1 and the zip's MD5 is gone.
        assertFalse(new File(PathConfig.storageDir + 1 + md5(zip)).exists());
        // the record is written, but under the hidden JSON keys only its file name survives
        assertTrue(FileUtils.readText(PathConfig.fileDir).contains("font_1.zip"));
    }

    @Test
    public void partDownloadIsResumedAndChecked() throws Exception {
        RecyclerView list = open();
        byte[] zip = served("files/font_2.zip");
        File part = new File(PathConfig.storageDir + 2 + md5(zip));
        String installed = PathConfig.storageDir + "font_2.zip";

        // a leftover that is not the start of the font: the whole fails its MD5 and is thrown away
        write(part, "not a zip".getBytes());
        tap(list, 1);
        CommonDialog failed = result();
        assertEquals(controller.get().getString(R.string.common_tips), text(failed, R.id.common_dialog_title));
        // After the failed check, neither the part file nor an installed font is left.
        assertFalse(part.exists());
        assertFalse(new File(installed).exists());
        failed.dismiss();
        // The dismissal must run before the second tap, whose helper looks for a new dialog on
        // top.
        ShadowLooper.idleMainLooper();

        // the first half of the font: only the rest is fetched
        write(part, Arrays.copyOf(zip, zip.length / 2));
        // The part file now holds the first half of the real zip, and the installed font must
        // still match the whole zip's MD5.
        tap(list, 1);
        assertEquals(controller.get().getString(R.string.download_font_success), text(result(), R.id.common_dialog_content));
        assertEquals(md5(zip), Md5Utils.getFileMd5(new File(installed)));
    }

    @Test
    public void fontThatCannotBeCopiedIsNotReportedInstalled() throws Exception {
        RecyclerView list = open();
        // a folder where the font goes: the downloaded font can't be copied there
        assertTrue(new File(PathConfig.storageDir + "font_1.zip").mkdirs());
        tap(list, 0);
        assertEquals(controller.get().getString(R.string.common_tips), text(result(), R.id.common_dialog_title));
    }

    @Test
    public void newerVersionCountsAsUpdate() {
        ArrayList<HistoryRecord> history = new ArrayList<>();
        // The word field holds the version, "2.3", of font id 2.
        history.add(new HistoryRecord().setWordId(2).setWord("2.3"));
        assertTrue(HistoryRecord.contains(history, 2));
        assertFalse(HistoryRecord.contains(history, 3));
        // Only a newer version of a font already in the history counts. "2.10" beats "2.3" because
        // the parts compare as numbers, 10 above 3, and not as text. An equal or older version, or
        // an id not in the history, gives false.
        assertTrue(HistoryRecord.hasOtherWord(history, 2, "2.10"));
        assertFalse(HistoryRecord.hasOtherWord(history, 2, "2.3"));
        assertFalse(HistoryRecord.hasOtherWord(history, 2, "1.9"));
        assertFalse(HistoryRecord.hasOtherWord(history, 3, "9.0"));
    }
}
