package com.pridezo.floatclient;

import android.os.RemoteException;

import com.pridezo.aidl.IScriptClient;
import com.pridezo.log.Logger;
import com.pridezo.script3.ScriptRepository;

import java.util.concurrent.CountDownLatch;

/**
 * Routes IScriptClient calls. startScript picks the advance or normal client from the script's
 * flag. The stop calls go to both clients. All other calls go to the normal client only.
 */
public class ScriptClientDispatcher extends IScriptClient.Stub {
    private static final String TAG = "ScriptClientManager";
    private static ScriptClientDispatcher sInstance;
    private IScriptClient mAdvanceScriptClient;
    private IScriptClient mNormalScriptClient;
    private final CountDownLatch mCountDownLatch = new CountDownLatch(1);
    private volatile boolean mHasBeenNotifyReady = false;

    private ScriptClientDispatcher() {
        mAdvanceScriptClient = AdvanceScriptClient.getInstance();
        mNormalScriptClient = NormalScriptClient.getInstance();
    }

    // In the shell server, blocks until onEnvironmentReady() has been called.
    private void checkIsEnvironmentReady() {
        // Returns at once outside the shell server or once ready. An interrupt ends the wait, and
        // the caller goes on.
        if (ScriptRuntime.getRuntimeMode() == ScriptRuntime.RuntimeMode.SHELL_SERVER && !mHasBeenNotifyReady) {
            try {
                mCountDownLatch.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static ScriptClientDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (ScriptClientDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new ScriptClientDispatcher();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean isScriptRunning() throws RemoteException {
        return mNormalScriptClient.isScriptRunning();
    }

    @Override
    public void onEnvironmentReady() {
        // The flag is set before the countdown, so later callers skip waiting.
        mHasBeenNotifyReady = true;
        mCountDownLatch.countDown();
    }

    @Override
    public void onScriptError() {

    }

    @Override
    public void onVolumeChange(boolean isVolumeUp) throws RemoteException {
        mNormalScriptClient.onVolumeChange(isVolumeUp);
    }

    @Override
    public void restartFromShell() throws RemoteException {
        mNormalScriptClient.restartFromShell();
    }

    @Override
    public void startLocalScript(String fileName) throws RemoteException {
        checkIsEnvironmentReady();
        mNormalScriptClient.startLocalScript(fileName);
    }

    @Override
    public void startScript(int scriptId) throws RemoteException {
        checkIsEnvironmentReady();
        Logger.log(TAG, "startScript scriptId " + scriptId);
        // get's result is used directly, so scriptId must exist in ScriptRepository.
        if (ScriptRepository.getInstance().get(scriptId).isAdvance()) {
            mAdvanceScriptClient.startScript(scriptId);
        } else {
            mNormalScriptClient.startScript(scriptId);
        }
    }

    @Override
    public void stopAll() throws RemoteException {
        // If the normal client throws, the advance client is not stopped.
        mNormalScriptClient.stopAll();
        mAdvanceScriptClient.stopAll();
    }

    @Override
    public void stopProcess() throws RemoteException {
        mNormalScriptClient.stopProcess();
        mAdvanceScriptClient.stopProcess();
    }

    @Override
    public void stopScript() throws RemoteException {
        mNormalScriptClient.stopScript();
        mAdvanceScriptClient.stopScript();
    }
}
