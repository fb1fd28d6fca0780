/*
 * Collects the identity values placed in backend requests and builds the protobuf messages that
 * carry them. deviceId, versionName, appId and channelId are static finals, fixed when the class
 * is first initialized. The platform, model, OS version and network type are read again each time
 * a message is built. getBaseInfo, get and create each build a new message.
 */
package com.pridezo.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pridezo.account.DeviceIdentity;
import com.pridezo.app.AppInitializer;
import com.pridezo.config.AppInfo;
import com.pridezo.device.AppContext;
import com.pridezo.device.NetworkUtil;
import com.pridezo.env.AppEnv;
import com.pridezo.proto.CommonProtos;
import com.pridezo.proto.DeviceType;

/**
 * This app and this device as the requests describe them.
 */
public class DeviceInfo {
    public static final String deviceId = DeviceIdentity.getInstance().getDeviceId();
    /**
     * Evaluated once, at class initialization; readVersionName gives "" instead of null or an
     * exception.
     */
    public static final String versionName = readVersionName(AppContext.getContext());
    public static final int appId = AppInfo.PRODUCT_ID;
    /**
     * Captured at class initialization, so later changes to AppEnv.currentId are not seen here,
     * whereas AppInitializer.defaultChannel is read on every build.
     */
    public static final int channelId = AppEnv.currentId;

    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    /** The platform (product line) this build belongs to. */
    public DeviceType.PlatformId getPlatform() {
        return AppInitializer.defaultChannel;
    }

    /** The app part of every request header. */
    public static CommonProtos.BaseInfo getBaseInfo() {
        return CommonProtos.BaseInfo.newBuilder()
                .setAppId(appId)
                .setVersionName(versionName)
                .setChannelId(channelId)
                .setPlatform(AppInitializer.defaultChannel)
                .build();
    }

    /** The device as the web pages, the stats upload and the app requests describe it. */
    public static DeviceType.Info get() {
        // The network type is queried on each call, so each message reflects the current
        // connection.
        return DeviceType.Info.newBuilder()
                .setPlatform(AppInitializer.defaultChannel)
                .setModel(Build.MODEL)
                .setOsVersion(Build.VERSION.RELEASE)
                .setNetwork(NetworkUtil.getNetworkType())
                .build();
    }

    /** The device as the update check describes it. */
    public static CommonProtos.DeviceMessage create(boolean rooted) {
        // Uses the cached deviceId; the rooted flag comes from the caller.
        return CommonProtos.DeviceMessage.newBuilder()
                .setDeviceId(deviceId)
                .setModel(Build.MODEL)
                .setOsVersion(Build.VERSION.RELEASE)
                .setRooted(rooted)
                .build();
    }

    private static String readVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package may declare no versionName, which is null here; that becomes "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
