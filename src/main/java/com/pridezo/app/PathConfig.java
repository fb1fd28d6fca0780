/*
 * Fills in cache, storage and external path fields in initPaths, an override of BaseConfig, using
 * the inherited getBasePath and getFileRoot. It then registers three of the results with
 * PathRegistry. Fields build on one another, so the order of assignments inside initPaths matters.
 */
package com.pridezo.app;

import android.os.Environment;

import com.pridezo.annotation.ConfigPath;
import com.pridezo.annotation.ConfigValue;
import com.pridezo.codec.StringDecoder;
import com.pridezo.config.BaseConfig;
import com.pridezo.device.AppContext;
import com.pridezo.device.EnvironmentUtil;
import com.pridezo.files.PathRegistry;

import java.io.File;

public class PathConfig extends BaseConfig {
    @ConfigValue
    public static String cachePath;
    @ConfigValue
    public static String cacheDir;
    @ConfigValue
    public static String storageDir;
    @ConfigPath
    public static String fileDir;
    @ConfigValue
    public static String externalDir;
    @ConfigValue
    public static String externalPathH;
    @ConfigValue
    public static String externalPathI;
    @ConfigValue
    public static String subDir;

    public static String prefix = StringDecoder.decode("");
    public static String suffix = StringDecoder.decode("");

    @Override
    public void initPaths() {
        cachePath = getBasePath() + StringDecoder.decode("") + AppContext.getPackageName();

        // cacheDir reads the static suffix at call time, so suffix must be set before initPaths
        // runs; subDir then extends cacheDir.
        cacheDir = getBasePath() + File.separator + suffix + File.separator;
        subDir = cacheDir + StringDecoder.decode("") + File.separator;

        // Chooses the external-storage location when EnvironmentUtil reports it available and
        // otherwise one under getFileRoot; fileDir is derived from whichever was picked.
        storageDir = EnvironmentUtil.isExternalStorageAvailable() ?
                Environment.getExternalStorageDirectory() + File.separator + AppContext.getPackageName() + StringDecoder.decode("")
                : getFileRoot() + StringDecoder.decode("");
        fileDir = storageDir + StringDecoder.decode("");
        // The external paths are assigned only when the storage state matches; otherwise they keep
        // earlier values, which are null on the first run.
        if (Environment.getExternalStorageState().equals(StringDecoder.decode(""))) {
            externalDir = Environment.getExternalStorageDirectory().toString() + StringDecoder.decode("") + AppContext.getPackageName() + StringDecoder.decode("");
            externalPathH = externalDir + StringDecoder.decode("");
            externalPathI = externalDir + StringDecoder.decode("");
        }
        PathRegistry.addPath(storageDir);
        PathRegistry.addPath(fileDir);
        PathRegistry.addPath(getBasePath() + File.separator);
    }
}
