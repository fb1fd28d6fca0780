package com.pridezo.gamelist;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;

import com.pridezo.R;
import com.pridezo.aidl.IScriptClient;
import com.pridezo.floatclient.BinderContentProvider;
import com.pridezo.floatclient.BinderServerImpl;
import com.pridezo.bus.EventDispatcher;
import com.pridezo.bus.EventThread;
import com.pridezo.bus.OnEvent;
import com.pridezo.config.BuildInfo;
import com.pridezo.contract.FloatPointContract.FloatPointCallback;
import com.pridezo.contract.FloatPointContract.FloatPointPresenter;
import com.pridezo.core.ActivityHolder;
import com.pridezo.event.FloatViewEvent;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.log.Logger;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.script.ScriptEvent;
import com.pridezo.cache.StatsReporter;
import com.pridezo.text.StringDecoder;

public class ScriptStatusPresenter implements FloatPointPresenter {
    private static final String logTag = StringDecoder.decode("");
    private FloatPointCallback view;

    private boolean scriptRunning = false;

    public ScriptStatusPresenter(FloatPointCallback floatPointCallback) {
        this.view = floatPointCallback;
        EventDispatcher.getDefault().register(this);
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
            FloatViewController.getInstance().getCurrentManager().open(2011);
            FloatViewController.getInstance().getCurrentManager().open(2002);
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
        EventDispatcher.getDefault().unregister(this);
    }

    @OnEvent(thread = EventThread.MAIN)
    public void onFloatViewEventReceived(FloatViewEvent eventType) {
        Logger.d(logTag, StringDecoder.decode("") + eventType);
        if (eventType == FloatViewEvent.VOLUME_CHANGE && PreferenceStore.getBoolean(StringDecoder.decode(""), BuildInfo.PREF_DEFAULT)) {
            this.view.toggleVisibility();
        }
    }

    @OnEvent(thread = EventThread.MAIN)
    public void onScriptEventReceived(ScriptEvent eventType) {
        Logger.d(logTag, StringDecoder.decode("") + eventType.getType().name());
        if (eventType.getType() == ScriptEvent.Type.SCRIPT_RUN_SUCCESS) {
            if (PreferenceStore.getBoolean(StringDecoder.decode(""), BuildInfo.PREF_DEFAULT)) {
                view.hideSmallPoint();
            } else {
                view.showSmallPoint();
            }
            Logger.d(logTag, StringDecoder.decode(""));
            view.setSmallPointIcon(R.drawable.icon_small_point_stop);
            scriptRunning = true;
            return;
        }
        if (eventType.getType() == ScriptEvent.Type.SCRIPT_RUN_END) {
            scriptRunning = false;
            if (FloatViewController.getInstance().getCurrentManager().getTopView() == view) {
                view.showSmallPoint();
            } else {
                FloatViewController.getInstance().getCurrentManager().closeTopView();
            }
            view.setSmallPointIcon(R.drawable.icon_small_point);
        }
    }
}
