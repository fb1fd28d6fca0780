/*
 * Tests that a script's files download for the engine. Each test logs in, runs
 * ScriptRequest.downloadScript on a thread of its own through download, and then checks the
 * returned Result's code, its paths and the progress it reported. Code 0 is a finished download, 1
 * refuses a VIP-only script to a user without VIP, and 2 is a download whose file could not be
 * saved.
 */
package com.pridezo.script3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pridezo.module.float_view.view.FloatTestSupport;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.scriptengine.ScriptRunner;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The download of a script's files for the engine, as the script client makes it before a run. */
public class ScriptRequestTest extends FloatTestSupport {

    /**
     * Runs the download on a separate thread and pumps the main looper through waitFor until that
     * thread has ended, so callbacks posted to the main thread can run in the meantime. The
     * one-element array lets the lambda hand the Result back. Each progress value is appended to
     * the given list. The success and failure callbacks do nothing because the returned Result is
     * checked instead.
     */
    private static Result download(int scriptId, final List<Integer> progress) throws Exception {
        final Result[] result = {null};
        Thread fetch = new Thread(() -> result[0] = ScriptRequest.downloadScript(scriptId, new ResultCallback() {
            @Override public void onProgress(int max, int current) { progress.add(current); }
            @Override public void onSuccess(Result r) { }
            @Override public void onFailure(Result r) { }
        }));
        fetch.start();
        waitFor(() -> !fetch.isAlive());
        return result[0];
    }

    @Test
    public void aScriptsFilesComeDownWithProgressToTheEndAndOnlyWhenAllowed() throws Exception {
        logIn();
        List<Integer> progress = new ArrayList<Integer>();
        Result free = download(101, progress);
        assertEquals(0, free.getCode());
        assertEquals(ScriptRunner.getScriptFilePath(101), free.getDownloadResult().scriptPath);
        assertTrue(new File(free.getDownloadResult().checksum).exists());
        // Only the last reported value matters here: it must be 100, whatever steps came before
        // it.
        assertEquals("the progress ends full", 100, (int) progress.get(progress.size() - 1));

        assertEquals("a VIP-only script is refused to a user without VIP", 1, download(103, new ArrayList<Integer>()).getCode());
    }

    @Test
    public void aTailThatCannotBeSavedIsAFailedDownload() throws Exception {
        logIn();
        // a folder stands where the script's file goes, so the download of its tail fails
        File tail = new File(ScriptRunner.getScriptFilePath(201));
        // delete clears any earlier file at that path so mkdirs can put a directory there. If
        // mkdirs fails, the setup is wrong, and the assertTrue stops the test early.
        tail.delete();
        assertTrue(tail.mkdirs());
        try {
            assertEquals(2, download(201, new ArrayList<Integer>()).getCode());
        } finally {
            // Removes the directory again so later tests can write the script's file at that path.
            tail.delete();
        }
    }
}
