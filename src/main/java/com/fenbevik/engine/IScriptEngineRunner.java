package com.fenbevik.engine;

import android.content.Context;

import com.pridezo.scriptengine.ScriptCallback;

/****
 * 功能描述：脚本Runner接口定义
 */
public interface IScriptEngineRunner {
    void doStop();

    void releaseScript();

    boolean isRunning();

    void setService(Context context);

    void doRun();

    void showAllView();

    void hideAllView();

    void setFeedbackUrl(String url);

    String getHeatBreakUrl();

    void setHeartBreakUrl(String url);

    void engineEnvInit(int i);

    void restartServiceContinueRunScript(ScriptEngineRunnerListener scriptEngineRunnerListener, Class serviceClass, int retryCount);

    void doContinue();

    void doPause();

    void doFeedback(int i, int i2, String str, byte[] bArr, long j, String str2, int i3);

    void doGentRoot_2Mode(ScriptCallback scriptCallback, ScriptEngineRunnerParam scriptEngineRunnerParam, int retryCount, Class serviceClass);

    void doGentRoot(ScriptCallback scriptCallback, ScriptEngineRunnerParam scriptEngineRunnerParam, int retryCount, Class serviceClass);

    void setVerifyUrl(String url);

    boolean ShellEnvInit(Class cls, int i);

    boolean ShellEnvInit(Class cls, int i, String str);

    String getEngineVersion();

    void setCopyResultText(String str, String str2);
}
