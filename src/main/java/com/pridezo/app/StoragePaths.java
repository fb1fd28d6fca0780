/*
 * Holds storage and backend path strings as statics. Some are fixed at class load, including
 * SNAPSHOT_DIR, which reads the context's cache directory and so needs the context to exist first.
 * initStoragePaths is called at the end of AppInitializer.initialize. It picks one of two sets of
 * decoded values by AppInitializer.debugMode and derives further paths from the chosen root. The
 * fields it assigns stay null until it has run.
 */
package com.pridezo.app;

import com.pridezo.codec.StringDecoder;

public class StoragePaths {
    public static String pathA;
    public static String pathB;
    public static String pathC;
    public static String pathD;

    public static String pathK;

    public static String pathL;

    public static String pathM;

    public static String pathN;

    public static String pathP;

    public static String pathQ;

    public static String pathR;

    public static final String pathS = StringDecoder.decode("");

    /**
     * rootName is declared above pathG through pathJ, so it is already initialized when they
     * concatenate it.
     */
    private static String rootName = StringDecoder.decode("");

    public static String pathE = StringDecoder.decode("");

    public static String pathF = StringDecoder.decode("");

    public static final String pathG = rootName + StringDecoder.decode("");

    public static final String pathH = rootName + StringDecoder.decode("");
    public static final String pathI = rootName + StringDecoder.decode("");
    public static final String pathJ = rootName + StringDecoder.decode("");
    public static String pathO = StringDecoder.decode("");

    // Backend endpoints and web pages: paths under the backend root (net.RequestSender).
    public static final String sendPath = "update";
    public static final String statsPath = "stats";
    public static final String statsReportUrl = "report";
    public static final String cloudConfigPath = "cloud_config.json";
    public static final String faqPath = "faq.html";
    public static final String registerAgreementPath = "register_agreement.html";
    public static final String userAgreementUrl = "user_agreement.html";
    public static final String scriptProblemUrl = "script_problem.html";
    public static final String uploadScriptUrl = "upload_script.html";
    public static final String GUIDE_PATH = "guide.html";
    // Local folder of the zipped log snapshots the log upload sends.
    public static final String SNAPSHOT_DIR = com.pridezo.device.AppContext.getContext().getCacheDir() + "/snapshot";

    public static void initStoragePaths() {
        String rootPath;
        // Both branches assign the same fields, so the debug and release sets differ only in
        // values; rootPath is local and survives only through the paths derived below.
        if (AppInitializer.debugMode) {
            rootPath = StringDecoder.decode("");
            pathA = StringDecoder.decode("");
            pathM = StringDecoder.decode("");
            pathN = StringDecoder.decode("");
            pathP = StringDecoder.decode("");
            pathQ = StringDecoder.decode("");
            pathR = StringDecoder.decode("");
        } else {
            rootPath = StringDecoder.decode("");
            pathA = StringDecoder.decode("");
            pathM = StringDecoder.decode("");
            pathN = StringDecoder.decode("");
            pathP = StringDecoder.decode("");
            pathQ = StringDecoder.decode("");
            pathR = StringDecoder.decode("");
        }
        // pathC is the same in either mode, while pathB, pathD, pathK and pathL each append a
        // decoded piece to the chosen rootPath.
        pathC = StringDecoder.decode("");

        pathB = rootPath + StringDecoder.decode("");

        pathD = rootPath + StringDecoder.decode("");

        pathK = rootPath + StringDecoder.decode("");
        pathL = rootPath + StringDecoder.decode("");
    }

}
