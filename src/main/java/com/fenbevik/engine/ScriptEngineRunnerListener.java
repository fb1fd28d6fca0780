package com.fenbevik.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.pridezo.scriptengine.ScriptCallback;
import com.pridezo.scriptengine.ScriptRunner;

import java.io.Serializable;

/****
 * 功能描述：脚本Runner监听器，对脚本本身的事件进行监听并回调
 */
public abstract class ScriptEngineRunnerListener implements ScriptCallback {
    private static final String TAG = "ScriptEngineRunnerListener<T>";

    private Context mContext;    //上下文
    protected boolean mIsInit;

    protected boolean mRunOnUiThread;    //指定是否在UI线程调用
    protected Handler mHandler;    //用于切换线程回调

    //脚本Runner的广播监听类
    private BroadcastReceiver mScriptProcessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mIsInit) {
                onCallback(intent);
            }
        }
    };

    public ScriptEngineRunnerListener(Context context, boolean runOnUiThread) {
        init(context, runOnUiThread);
    }

    /**
     * 初始化绑定
     *
     * @param context 上下文
     */
    public void init(Context context, boolean runOnUiThread) {
        mContext = context;

        mRunOnUiThread = runOnUiThread;
        mHandler = new Handler(context.getMainLooper());

        IntentFilter scriptServiceFilter = new IntentFilter(ScriptRunner.ACTION_SCRIPT_UI_RECEIVER);
        mContext.registerReceiver(mScriptProcessReceiver, scriptServiceFilter);

        mIsInit = true;
    }

    /**
     * 释放
     */
    public void release() {
        mIsInit = false;
        try {
            mContext.unregisterReceiver(mScriptProcessReceiver);
        } catch (Exception e) {
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mContext = null;
    }

    @Override
    public abstract void onCallback(Intent intent);

    public abstract void onCallback(int cmd, OnCallbackListener listener, Object... values);

    public interface OnCallbackListener extends Serializable {
        public void onCallbackFinish(Object... values);
    }

    public void dispatchCallback(final int cmd, final OnCallbackListener listener,
                                 final Object... values) {
        if (mRunOnUiThread) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCallback(cmd, listener, values);
                }
            });
        } else {
            onCallback(cmd, listener, values);
        }
    }

    @Override
    public void dispatchCallback(int cmd, Object... values) {
        dispatchCallback(cmd, null, values);
    }
}
