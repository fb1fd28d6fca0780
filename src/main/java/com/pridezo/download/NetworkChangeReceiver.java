package com.pridezo.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.pridezo.device.NetworkUtil;
import com.pridezo.download2.IndexHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * Hears the system's connectivity changes and posts the new network type (-1 none, 0 mobile,
 * 1 Wi-Fi) as an IndexHolder, the network-change event WifiDownloadGuard subscribes to.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        context.registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new IndexHolder().setIndex(NetworkUtil.getNetworkType()));
    }
}
