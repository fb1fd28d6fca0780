package com.pridezo.gamelist;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;

import com.pridezo.R;
import com.pridezo.aidl.IScriptClient;
import com.pridezo.floatclient.BinderContentProvider;
import com.pridezo.floatclient.BinderServerImpl;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import com.pridezo.config.BuildInfo;
import com.pridezo.contract.FloatPointContract.FloatPointCallback;
import com.pridezo.contract.FloatPointContract.FloatPointPresenter;
import com.pridezo.app.ActivityHolder;
import com.pridezo.event.FloatViewEvent;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.log.Logger;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.script.ScriptEvent;
import com.pridezo.cache.StatsReporter;
import com.pridezo.codec.StringDecoder;

public class ScriptStatusPresenter implements FloatPointPresenter {
    private static final String logTag = StringDecoder.decode("");
    private FloatPointCallback view;

    private boolean scriptRunning = false;

    public ScriptStatusPresenter(FloatPointCallback floatPointCallback) {
        this.view = floatPointCallback;
        EventBus.getDefault().register(this);
    }

    @Override
    public void refreshIcon() {
        boolean isRunning;
        try {
            isRunning = IScriptClient.Stub.asInterface(BinderContentProvider.getRemoteClient().getService(BinderServerImpl.getScriptClientKey())).isScriptRunning();
        } catch (RemoteException e) {
            e.printStackTrace();
            isRunning = false;
        }
        if (!isRunning) {
            this.view.setSmallPointIcon(R.drawable.icon_small_point);
        } else {
            this.view.setSmallPointIcon(R.drawable.icon_small_point_stop);
        }
    }

    @Override
    public void toggleScript() {
        String target = "";
        if (!this.scriptRunning) {
            try {
                PackageManager packageManager = ActivityHolder.getContext().getPackageManager();
                target = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(ActivityHolder.getContext().getPackageName(), 0));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), target).report(1800);
            StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), StatsReporter.getDeviceModel()).put(StringDecoder.decode(""), "" + Build.VERSION.SDK_INT).put(StringDecoder.decode(""), StringDecoder.decode("")).report(1000);
            StatsReporter.sendPending();
            FloatViewController.getInstance().getCurrentManager().addView(2011);
            FloatViewController.getInstance().getCurrentManager().addView(2002);
            return;
        }
        try {
            IScriptClient.Stub.asInterface(BinderContentProvider.getRemoteClient().getService(BinderServerImpl.getScriptClientKey())).stopScript();
        } catch (RemoteException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public boolean isRunning() {
        return this.scriptRunning;
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatViewEventReceived(FloatViewEvent eventType) {
        Logger.debug(logTag, StringDecoder.decode("") + eventType);
        if (eventType == FloatViewEvent.VOLUME_CHANGE && PreferenceStore.getBoolean(StringDecoder.decode(""), BuildInfo.DEFAULT_HIDE_WHEN_RUNNING)) {
            this.view.toggleVisibility();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScriptEventReceived(ScriptEvent eventType) {
        Logger.debug(logTag, StringDecoder.decode("") + eventType.getType().name());
        if (eventType.getType() == ScriptEvent.Type.SCRIPT_RUN_SUCCESS) {
            if (PreferenceStore.getBoolean(StringDecoder.decode(""), BuildInfo.DEFAULT_HIDE_WHEN_RUNNING)) {
                view.hide();
            } else {
                view.show();
            }
            Logger.debug(logTag, StringDecoder.decode(""));
            view.setSmallPointIcon(R.drawable.icon_small_point_stop);
            scriptRunning = true;
            return;
        }
        if (eventType.getType() == ScriptEvent.Type.SCRIPT_RUN_END) {
            scriptRunning = false;
            if (FloatViewController.getInstance().getCurrentManager().getTopFloatView() == view) {
                view.show();
            } else {
                FloatViewController.getInstance().getCurrentManager().goBack();
            }
            view.setSmallPointIcon(R.drawable.icon_small_point);
        }
    }
}
