package com.pridezo.floatclient;

import android.os.Build;

import com.pridezo.app.ActivityHolder;
import com.pridezo.config.BuildInfo;
import com.pridezo.device.AppContext;
import com.pridezo.log.Logger;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.script3.ScriptService;
import com.fenbevik.engine.IScriptEngineRunner;
import com.fenbevik.engine.ScriptEngineRunnerProxy;
import com.fenbevik.engine.ScriptEngineRunner_AllShell;

/**
 * Client for non-advance scripts. It reports run and stop to the remote service, which lets a died
 * game process be reopened.
 */
public class NormalScriptClient extends ScriptClientBase {
    private static final String TAG = "ScriptClientImpl";
    private static final int LUCKY_MONEY_SCRIPT_ID = 9376;
    private static NormalScriptClient sInstance;
    private IScriptEngineRunner mIScriptEngineRunner;

    private NormalScriptClient() {
    }

    public static NormalScriptClient getInstance() {
        if (sInstance == null) {
            synchronized (NormalScriptClient.class) {
                if (sInstance == null) {
                    sInstance = new NormalScriptClient();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected IScriptEngineRunner getScriptRunner() {
        // The runner is built lazily once. Below API 21, onRunEnd drops it, so the next run builds
        // a new one.
        if (mIScriptEngineRunner == null) {
            synchronized (NormalScriptClient.class) {
                if (mIScriptEngineRunner == null) {
                    Logger.log(TAG, "mIScriptEngineRunner == null");
                    ScriptEngineRunnerProxy.checkInject();
                    ScriptEngineRunnerProxy.setScriptEngineLogTool();
                    mIScriptEngineRunner = ScriptEngineRunner_AllShell.getNewInstance(AppContext.getContext());
                }
            }
        }
        return mIScriptEngineRunner;
    }

    @Override
    protected void onRunEnd() {
        super.onRunEnd();
        try {
            // Reports the top activity's package at stop time. The remote side clears the stored
            // last run whatever package is given.
            BinderContentProvider.getRemoteClient().notifyScriptStop(ActivityHolder.getTopActivity().getPackageName(), sScriptId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT < 21) {
            mIScriptEngineRunner = null;
        }

        // Script 9376 sets AUTO_LUCKY_MONEY_ENABLE to true when it starts successfully and false
        // when it ends.
        if (sScriptId == LUCKY_MONEY_SCRIPT_ID) {
            PreferenceStore.putBoolean("AUTO_LUCKY_MONEY_ENABLE", false);
        }
    }

    @Override
    protected void onRunSuccess() {
        super.onRunSuccess();
        try {
            BinderContentProvider.getRemoteClient().notifyScriptRun(ActivityHolder.getTopActivity().getPackageName(), sScriptId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sScriptId == LUCKY_MONEY_SCRIPT_ID) {
            PreferenceStore.putBoolean("AUTO_LUCKY_MONEY_ENABLE", true);
        }
    }

    @Override
    public void onVolumeChange(boolean isVolumeUp) {
        if (PreferenceStore.getBoolean("IS_STOP_SPIRIT_BY_VOLUME_KEY_OPEN", BuildInfo.DEFAULT_STOP_BY_VOLUME)) {
            stopScript();
        }
    }

    @Override
    public void restartFromShell() {
        // This is the same key as BinderServerImpl.SPKEY_LAST_RUN_SCRIPT_ID. The value -1 means
        // nothing was recorded, and then sScriptId keeps its current value.
        int lastScriptId = PreferenceStore.getInt("SPKEY_LAST_RUN_SCRIPT_ID", -1);
        if (lastScriptId != -1) {
            sScriptId = lastScriptId;
        }
        mScriptEngineRunnerListener = renewListener();
        getScriptRunner().restartServiceContinueRunScript(mScriptEngineRunnerListener, ScriptService.class, 5);
        // The client is marked running as soon as the restart is requested, without waiting for a
        // success callback.
        mIsScriptRunning = true;
    }
}
