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

    private static String rootName = StringDecoder.decode("");

    public static String pathE = StringDecoder.decode("");

    public static String pathF = StringDecoder.decode("");

    public static final String pathG = rootName + StringDecoder.decode("");

    public static final String pathH = rootName + StringDecoder.decode("");
    public static final String pathI = rootName + StringDecoder.decode("");
    public static final String pathJ = rootName + StringDecoder.decode("");
    public static String pathO = StringDecoder.decode("");

    public static void initStoragePaths() {
        String rootPath;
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
        pathC = StringDecoder.decode("");

        pathB = rootPath + StringDecoder.decode("");

        pathD = rootPath + StringDecoder.decode("");

        pathK = rootPath + StringDecoder.decode("");
        pathL = rootPath + StringDecoder.decode("");
    }

}
