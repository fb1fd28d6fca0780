/*
 * Holds the logic shared by the script clients. startScript runs a blocking download on
 * TaskExecutor and builds a ScriptEngineRunnerParam from the result. runScript then configures the
 * subclass's engine runner and starts it. The engine reports back through broadcasts caught by a
 * per-run listener, which maps init and play events onto onRunSuccess, onRunEnd and onScriptError.
 * Those methods keep mIsScriptRunning up to date and post ScriptEvent on the event bus. Subclasses
 * choose the runner and the script type.
 */
package com.pridezo.floatclient;

import android.content.Context;
import android.content.Intent;

import com.fenbevik.engine.IScriptEngineRunner;
import com.fenbevik.engine.LogEngineCallbackUtil;
import com.fenbevik.engine.ScriptEngineRunnerParam;
import com.pridezo.aidl.IScriptClient;
import com.pridezo.device.AppContext;
import com.pridezo.log.Logger;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.script.ScriptEvent;
import com.pridezo.script3.ScriptRequest;
import com.pridezo.script3.ScriptService;
import com.pridezo.scriptengine.ScriptRunner;
import com.pridezo.task.TaskExecutor;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs scripts through the engine runner a subclass provides. startScript fetches the script's
 * files, hands them to the engine and starts it; the engine answers by broadcast, which the
 * listener turns into onRunSuccess/onRunEnd.
 */
public abstract class ScriptClientBase extends IScriptClient.Stub {
    private static final String TAG = "ScriptClientBase";
    /** Engine init event: the script was verified and may run. Every other init event is a failure. */
    private static final int EVENT_VERIFY_SUCCESSFULLY = 4;
    /** Engine play events: the script started, restarted, or opened an app (neither a start nor an end). */
    private static final int EVENT_SCRIPT_PLAY_START = 3;
    private static final int EVENT_SCRIPT_PLAY_RESTART = 6;
    private static final int EVENT_SCRIPT_PLAY_ON_RUNAPP = 9;

    /** The script last started in this process. */
    protected static int sScriptId;
    protected ScriptEngineRunnerListener mScriptEngineRunnerListener;
    /**
     * Becomes true on a play start or restart event. It goes false again on any end or error.
     */
    protected boolean mIsScriptRunning;

    /** Receives the engine's broadcasts for this client. */
    protected class ScriptEngineRunnerListener extends com.fenbevik.engine.ScriptEngineRunnerListener {
        public ScriptEngineRunnerListener(Context context) {
            super(context, true);
        }

        @Override
        public void onCallback(Intent intent) {
            // A missing type or event reads as -1, and a missing arg1 reads as 0.
            int type = intent.getIntExtra(ScriptRunner.EXTRA_CALLBACK_TYPE, -1);
            int event = intent.getIntExtra(ScriptRunner.EXTRA_EVENT, -1);
            int arg1 = intent.getIntExtra(ScriptRunner.EXTRA_ARG1, 0);
            String arg2 = intent.getStringExtra(ScriptRunner.EXTRA_ARG2);
            if (type == ScriptRunner.CALLBACK_INIT) {
                LogEngineCallbackUtil.logInitCallback(event, arg1, arg2);
                // Any init event other than the verified one ends the run. It is reported as an
                // error first and then as ended, so listeners still receive SCRIPT_RUN_END.
                if (event != EVENT_VERIFY_SUCCESSFULLY) {
                    onScriptError();
                    onRunEnd();
                }
            } else if (type == ScriptRunner.CALLBACK_PLAY) {
                LogEngineCallbackUtil.logPlayCallback(event, arg1, arg2);
                // Start and restart both count as running. The run-app event is passed over, and
                // every other play event ends the run.
                if (event == EVENT_SCRIPT_PLAY_START || event == EVENT_SCRIPT_PLAY_RESTART) {
                    onRunSuccess();
                } else if (event != EVENT_SCRIPT_PLAY_ON_RUNAPP) {
                    onRunEnd();
                }
            }
        }

        @Override
        public void onCallback(int cmd, OnCallbackListener listener, Object... values) {
            Logger.log(TAG, "engine command " + cmd);
            // The values are passed back to the caller's listener unchanged.
            if (listener != null) {
                listener.onCallbackFinish(values);
            }
        }
    }

    protected abstract IScriptEngineRunner getScriptRunner();

    /** Each run hears the engine through a listener of its own: the previous run's stops listening. */
    protected ScriptEngineRunnerListener renewListener() {
        if (mScriptEngineRunnerListener != null) {
            mScriptEngineRunnerListener.release();
        }
        // The new listener is built with the application context, not an activity.
        return new ScriptEngineRunnerListener(AppContext.getContext());
    }

    /** ScriptEngineRunnerParam's script type: 0 for a normal script, 1 for an advance one. */
    protected int getScriptType() {
        return 0;
    }

    protected void onRunSuccess() {
        mIsScriptRunning = true;
        EventBus.getDefault().post(new ScriptEvent(ScriptEvent.Type.SCRIPT_RUN_SUCCESS));
    }

    protected void onRunEnd() {
        mIsScriptRunning = false;
        EventBus.getDefault().post(new ScriptEvent(ScriptEvent.Type.SCRIPT_RUN_END));
    }

    private void runScript(ScriptEngineRunnerParam param) {
        // The subclass sets the script type, so AdvanceScriptClient marks every run as type 1
        // whatever the param held.
        param.setScriptType(getScriptType());
        param.setPcid(AppContext.getDeviceId());
        mScriptEngineRunnerListener = renewListener();
        // getScriptRunner is called afresh for each run, and stopScript and stopProcess call it
        // again rather than reusing this runner.
        IScriptEngineRunner runner = getScriptRunner();
        runner.setService(AppContext.getContext());
        // Advance params take the doGentRoot_2Mode path and the others take doGentRoot. Both
        // receive the same listener, retry count and ScriptService class before doRun.
        if (param.isAdvanceScript()) {
            runner.doGentRoot_2Mode(mScriptEngineRunnerListener, param, ScriptRunner.retryCount, ScriptService.class);
        } else {
            runner.doGentRoot(mScriptEngineRunnerListener, param, ScriptRunner.retryCount, ScriptService.class);
        }
        // Results arrive later through the listener, not from this call.
        runner.doRun();
    }

    @Override
    public boolean isScriptRunning() {
        return mIsScriptRunning;
    }

    /** ScriptClientDispatcher waits for the environment; a client itself has nothing to wait for. */
    @Override
    public void onEnvironmentReady() {
        Logger.log(TAG, "onEnvironmentReady");
    }

    @Override
    public void onScriptError() {
        Logger.error(TAG, "script " + sScriptId + " could not run");
        // This only logs and clears the flag. Callers that need the end event also call onRunEnd,
        // as the init failure path does.
        mIsScriptRunning = false;
    }

    /** Only normal scripts stop on a volume key (NormalScriptClient). */
    @Override
    public void onVolumeChange(boolean isVolumeUp) {
        Logger.log(TAG, "onVolumeChange " + isVolumeUp);
    }

    @Override
    public void restartFromShell() {
        // Reruns the last id through the whole download path. After a local file has run, that id
        // is 0.
        startScript(sScriptId);
    }

    /** Fetches the script's files and runs it, off the calling thread (the fetch is blocking). */
    @Override
    public void startScript(final int scriptId) {
        // The id is recorded before the enabled check, so even a refused start becomes the id that
        // restartFromShell reruns.
        sScriptId = scriptId;
        if (!ScriptRunner.enabled) {
            Logger.error(TAG, "scripts are not enabled yet, script " + scriptId + " not started");
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The result is unused. The call only makes sure the ScriptRunner instance exists
                // before the download.
                ScriptRunner.getInstance(AppContext.getContext());
                // downloadScript returns its Result directly, so the success and failure callbacks
                // stay empty and only progress is logged.
                Result result = ScriptRequest.downloadScript(scriptId, new ResultCallback() {
                    @Override
                    public void onProgress(int max, int current) {
                        Logger.debug(TAG, "script " + scriptId + " download " + current + "/" + max);
                    }

                    @Override
                    public void onSuccess(Result result) {
                    }

                    @Override
                    public void onFailure(Result result) {
                    }
                });
                ScriptRunner.ScriptDownloadResult download = result.getDownloadResult();
                // A nonzero code or a missing download result counts as failure. The run is
                // reported as an error, but no SCRIPT_RUN_END is posted.
                if (result.getCode() != 0 || download == null) {
                    Logger.error(TAG, "script " + scriptId + " download failed, code " + result.getCode());
                    onScriptError();
                    return;
                }
                ScriptEngineRunnerParam param = new ScriptEngineRunnerParam().setId(scriptId)
                        .setFilePath(download.scriptPath != null ? download.scriptPath : download.data);
                param.setSmallFilePath(download.checksum);
                runScript(param);
            }
        });
    }

    @Override
    public void startLocalScript(String fileName) {
        // Unlike startScript, a refused local start leaves sScriptId unchanged.
        if (!ScriptRunner.enabled) {
            Logger.error(TAG, "scripts are not enabled yet, " + fileName + " not started");
            return;
        }
        sScriptId = 0;
        // This runs on the calling thread, since there is nothing to download.
        runScript(new ScriptEngineRunnerParam().setFilePath(fileName));
    }

    @Override
    public void stopAll() {
        stopScript();
    }

    @Override
    public void stopProcess() {
        stopScript();
        // The script is stopped first, and only then does the runner release it.
        getScriptRunner().releaseScript();
    }

    @Override
    public void stopScript() {
        getScriptRunner().doStop();
    }
}
