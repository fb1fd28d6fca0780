/*
 * STAND-IN for the outside script engine's runner (com.fenbevik.engine.ScriptEngineRunner_AllShell).
 * The real engine (a dex loaded at run time) can't be had. This plain stand-in implements the
 * project's IScriptEngineRunner and lets run/stop/pause flow through without running any script:
 * it answers as the engine does, with broadcasts of action ScriptRunner.ACTION_SCRIPT_UI_RECEIVER
 * carrying the engine's callback codes (LogEngineCallbackUtil): init 4 "verified" when the script
 * file exists, init 3 "file not found" when not; play 3 "start", 5 "stopped by API", 6 "restart",
 * 0 "no script bound" when run without a script.
 */
package com.fenbevik.engine;

import android.content.Context;
import android.content.Intent;

import com.pridezo.scriptengine.ScriptCallback;
import com.pridezo.scriptengine.ScriptRunner;
import com.xxtengine.core.TEngine;
import com.xxtengine.shellserver.utils.LogTool;

import java.io.File;

public class ScriptEngineRunner_AllShell implements IScriptEngineRunner {
    private static final String TAG = "ScriptEngineRunner_AllShell";
    private static final int INIT_FILE_NOT_FOUND = 3;
    private static final int INIT_VERIFY_SUCCESSFULLY = 4;
    private static final int PLAY_NO_SCRIPT_BINDED = 0;
    private static final int PLAY_START = 3;
    private static final int PLAY_STOP_BY_API = 5;
    private static final int PLAY_RESTART = 6;

    private static ScriptEngineRunner_AllShell sInstance;
    /** The script last bound in this process, so that a restart can continue it. */
    private static ScriptEngineRunnerParam sLastParam;

    private Context context;
    private ScriptEngineRunnerParam param;
    private boolean bound;
    private boolean running;
    private boolean paused;
    private String verifyUrl;
    private String heartBreakUrl;
    private String feedbackUrl;

    private ScriptEngineRunner_AllShell(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized IScriptEngineRunner getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScriptEngineRunner_AllShell(context);
        }
        return sInstance;
    }

    public static IScriptEngineRunner getNewInstance(Context context) {
        return new ScriptEngineRunner_AllShell(context);
    }

    private void broadcast(int type, int event, int arg1, String arg2) {
        LogTool.log(TAG, "callback type=" + type + " event=" + event + " arg1=" + arg1 + " arg2=" + arg2);
        Intent intent = new Intent(ScriptRunner.ACTION_SCRIPT_UI_RECEIVER);
        intent.setPackage(context.getPackageName());
        intent.putExtra(ScriptRunner.EXTRA_CALLBACK_TYPE, type);
        intent.putExtra(ScriptRunner.EXTRA_EVENT, event);
        intent.putExtra(ScriptRunner.EXTRA_ARG1, arg1);
        intent.putExtra(ScriptRunner.EXTRA_ARG2, arg2);
        context.sendBroadcast(intent);
    }

    private synchronized void bind(ScriptEngineRunnerParam scriptParam, Class serviceClass) {
        if (running) {
            doStop();
        }
        param = scriptParam;
        sLastParam = scriptParam;
        if (serviceClass != null) {
            context.startService(new Intent(context, serviceClass));
        }
        bound = scriptParam != null && scriptParam.getFilePath() != null && new File(scriptParam.getFilePath()).exists();
        broadcast(ScriptRunner.CALLBACK_INIT, bound ? INIT_VERIFY_SUCCESSFULLY : INIT_FILE_NOT_FOUND,
                scriptParam == null ? 0 : scriptParam.getId(), scriptParam == null ? null : scriptParam.getFilePath());
    }

    @Override
    public void doGentRoot(ScriptCallback scriptCallback, ScriptEngineRunnerParam scriptEngineRunnerParam, int retryCount, Class serviceClass) {
        bind(scriptEngineRunnerParam, serviceClass);
    }

    @Override
    public void doGentRoot_2Mode(ScriptCallback scriptCallback, ScriptEngineRunnerParam scriptEngineRunnerParam, int retryCount, Class serviceClass) {
        bind(scriptEngineRunnerParam, serviceClass);
    }

    @Override
    public synchronized void doRun() {
        if (!bound) {
            broadcast(ScriptRunner.CALLBACK_PLAY, PLAY_NO_SCRIPT_BINDED, 0, null);
            return;
        }
        if (!running) {
            running = true;
            paused = false;
            broadcast(ScriptRunner.CALLBACK_PLAY, PLAY_START, param.getId(), param.getFilePath());
        }
    }

    @Override
    public synchronized void doStop() {
        if (running) {
            running = false;
            paused = false;
            broadcast(ScriptRunner.CALLBACK_PLAY, PLAY_STOP_BY_API, param.getId(), param.getFilePath());
        }
    }

    @Override
    public synchronized void doPause() {
        if (running) {
            paused = true;
        }
    }

    @Override
    public synchronized void doContinue() {
        paused = false;
    }

    @Override
    public synchronized void releaseScript() {
        doStop();
        bound = false;
        param = null;
    }

    @Override
    public synchronized boolean isRunning() {
        return running;
    }

    @Override
    public void setService(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void showAllView() {
        TEngine.viewsShown = true;
    }

    @Override
    public void hideAllView() {
        TEngine.viewsShown = false;
    }

    @Override
    public void setFeedbackUrl(String url) {
        feedbackUrl = url;
    }

    @Override
    public String getHeatBreakUrl() {
        return heartBreakUrl;
    }

    @Override
    public void setHeartBreakUrl(String url) {
        heartBreakUrl = url;
    }

    @Override
    public void setVerifyUrl(String url) {
        verifyUrl = url;
    }

    @Override
    public void engineEnvInit(int i) {
        LogTool.log(TAG, "engineEnvInit " + i);
    }

    @Override
    public synchronized void restartServiceContinueRunScript(ScriptEngineRunnerListener listener, Class serviceClass, int retryCount) {
        context.startService(new Intent(context, serviceClass));
        param = sLastParam;
        bound = param != null && param.getFilePath() != null && new File(param.getFilePath()).exists();
        if (!bound) {
            broadcast(ScriptRunner.CALLBACK_PLAY, PLAY_NO_SCRIPT_BINDED, 0, null);
            return;
        }
        running = true;
        paused = false;
        broadcast(ScriptRunner.CALLBACK_PLAY, PLAY_RESTART, param.getId(), param.getFilePath());
    }

    @Override
    public void doFeedback(int i, int i2, String str, byte[] bArr, long j, String str2, int i3) {
        LogTool.log(TAG, "doFeedback " + i + " " + i2 + " " + str + " to " + feedbackUrl);
    }

    @Override
    public boolean ShellEnvInit(Class cls, int i) {
        return ShellEnvInit(cls, i, null);
    }

    /** There is no shell server behind this stand-in. */
    @Override
    public boolean ShellEnvInit(Class cls, int i, String str) {
        LogTool.log(TAG, "ShellEnvInit: no shell server");
        return false;
    }

    @Override
    public String getEngineVersion() {
        return TEngine.VERSION;
    }

    @Override
    public void setCopyResultText(String str, String str2) {
        LogTool.log(TAG, "setCopyResultText " + str + " " + str2 + " (verify " + verifyUrl + ")");
    }
}
