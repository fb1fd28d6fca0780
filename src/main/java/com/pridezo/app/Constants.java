/*
 * Holds app-wide constants: decoded strings, directory paths built by concatenating decoded pieces
 * around the package name, and a few integer codes. Static fields initialize top to bottom when
 * the class loads, so AppContext must already have a context at that moment. Each derived path
 * reads fields declared above it.
 */
package com.pridezo.app;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.pridezo.codec.StringDecoder;
import com.pridezo.device.AppContext;

@SuppressLint("SdCardPath")
public class Constants {
    public static final String defaultTag = StringDecoder.decode("");

    public static final String appKey = StringDecoder.decode("");

    public static final String appSecret = StringDecoder.decode("");

    public static final String rootFolder = StringDecoder.decode("");
    public static final String tempFolder = StringDecoder.decode("");

    /**
     * currentPath and extraPath are the only non-final strings here; currentPath stays null until
     * some caller assigns it.
     */
    public static String currentPath;

    public static final String channelName = StringDecoder.decode("");

    public static final String buildName = StringDecoder.decode("");
    public static final String versionName = StringDecoder.decode("");
    /**
     * Read from the live context, so every path below that embeds the package name follows the
     * installed package.
     */
    public static final String packageName = AppContext.getContext().getPackageName();

    /**
     * packageDir is the base for the internal directories below, each formed by appending one
     * decoded suffix to it.
     */
    public static final String packageDir = StringDecoder.decode("") + packageName + StringDecoder.decode("");
    public static final String filesDir = packageDir + StringDecoder.decode("");
    public static final String databasesDir = packageDir + StringDecoder.decode("");
    public static final String libDir = packageDir + StringDecoder.decode("");
    public static final String prefsDir = packageDir + StringDecoder.decode("");

    /**
     * Built from the parent of the context's cache directory rather than from packageName.
     */
    public static final String dataDir = AppContext.getContext().getCacheDir().getParent() + StringDecoder.decode("");
    /**
     * Rooted at the external storage directory; the sdCard paths below extend this value.
     */
    public static final String sdCardDir = Environment.getExternalStorageDirectory().toString() + StringDecoder.decode("") + packageName + StringDecoder.decode("");

    public static final String externalDataDir = StringDecoder.decode("") + packageName + StringDecoder.decode("");

    public static final String sdCardFilesDir = sdCardDir + StringDecoder.decode("");
    public static final String sdCardCacheDir = sdCardDir + StringDecoder.decode("");
    public static final String sdCardTempDir = sdCardDir + StringDecoder.decode("");
    public static final String sdCardLogDir = sdCardDir + StringDecoder.decode("");
    public static final String sdCardDownloadDir = sdCardDir + StringDecoder.decode("");
    public static final String scriptDir = packageDir + StringDecoder.decode("");
    public static final String resourceDir = packageDir + StringDecoder.decode("");
    public static final String downloadDir = packageDir + StringDecoder.decode("");

    public static final String sdCardBackupDir = sdCardDir + StringDecoder.decode("");

    public static final String configDir = packageDir + StringDecoder.decode("");
    public static final String tempDir = packageDir + StringDecoder.decode("");

    public static final String logDir = packageDir + StringDecoder.decode("");

    public static String extraPath = StringDecoder.decode("");

    /**
     * The integer codes are mutable statics, so any caller can change them at runtime.
     */
    @Deprecated
    public static int defaultCode = 100;

    public static int codeB = 102;

    public static int codeC = 119;

    public static int codeD = 122;

    public static int codeE = 124;

}
