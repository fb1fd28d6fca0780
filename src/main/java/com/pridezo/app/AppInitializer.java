/*
 * Sets up global flags at startup by copying this class's static switches into the logger, script
 * runner and cache settings, then building storage paths. debugMode must be set before initialize
 * runs, since both CacheSettings and StoragePaths read it here.
 */
package com.pridezo.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pridezo.codec.StringDecoder;
import com.pridezo.config.CacheSettings;
import com.pridezo.device.AppContext;
import com.pridezo.script3.LimitState;
import com.pridezo.log.Logger;
import com.pridezo.proto.DeviceType;
import com.pridezo.scriptengine.ScriptRunner;

public class AppInitializer {
    private static final String tagKey = StringDecoder.decode("");
    public static final String appTag = StringDecoder.decode("");
    public static boolean debugMode = false;
    public static boolean logEnabled = false;
    public static boolean flagC = false;

    public static final DeviceType.PlatformId defaultChannel = DeviceType.PlatformId.PI_Coolplay;

    public static boolean metaFlag = false;

    public static boolean flagF = false;
    public static boolean debugSwitchVisible = false;

    public static void initialize() {
        // LimitState.allowAll is set only when the default channel equals this particular platform
        // id; otherwise it keeps its own value.
        if (defaultChannel == DeviceType.PlatformId.PI_XXGameAssistant)
            LimitState.allowAll = true;
        Logger.logEnabled = logEnabled;
        Logger.setDebugEnabled(flagC);
        try {
            // Any failure while reading the meta-data, including a null metaData bundle, is caught
            // and printed, leaving metaFlag at its prior value.
            ApplicationInfo info = AppContext.getContext().getPackageManager().getApplicationInfo(AppContext.getPackageName(), PackageManager.GET_META_DATA);
            metaFlag = info.metaData.getBoolean(StringDecoder.decode(""), false);
            Logger.log(tagKey, StringDecoder.decode("") + metaFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ScriptRunner.enabled = true;
        ScriptRunner.retryCount = 7;

        CacheSettings.debugMode = AppInitializer.debugMode;
        CacheSettings.flagC = false;
        CacheSettings.flagD = false;
        // The CacheSettings fields are assigned before apply so that apply sees them.
        CacheSettings.apply();

        StoragePaths.initStoragePaths();
    }
}
