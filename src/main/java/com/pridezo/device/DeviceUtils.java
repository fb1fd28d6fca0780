/*
 * Reports the device's CPU architecture from the Build ABI fields, falling back to /proc/cpuinfo,
 * and separately from the ABI lines of /system/build.prop. getCpuAbi builds on readCpuAbi, and
 * isX86Device and isArm test its result. isX86Build tests only the build.prop text. Nothing is
 * cached, so each call reads its source again.
 */
package com.pridezo.device;

import android.os.Build;
import android.text.TextUtils;

import com.pridezo.log.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.RandomAccessFile;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /**
     * Returns true for the named device whatever its ABI; otherwise it returns true when the ABI
     * text contains "x86". getCpuAbi runs twice here.
     */
    public static boolean isX86Device() {
        return Build.DEVICE.equals("gpdroidp") || (getCpuAbi() != null && getCpuAbi().contains("x86"));
    }

    public static boolean isArm() {
        return getCpuAbi() != null && getCpuAbi().contains("arm");
    }

    /**
     * A failed build.prop read yields an empty string, so this returns false unless the device
     * name matches.
     */
    public static boolean isX86Build() {
        if (Build.DEVICE.equals("gpdroidp")) {
            return true;
        }
        return readBuildCpuAbi().contains("x86");
    }

    /**
     * The suffix checks are case-sensitive and run before lowercasing. "neon" wins over "vfpv3",
     * which wins over " vfp", so text containing both "neon" and "vfpv3" gains only "_neon".
     * "armeabi-v7a" gets no suffix.
     */
    public static String getCpuAbi() {
        String abi = readCpuAbi();
        if (abi.contains("neon")) {
            abi = abi + "_neon";
        } else if (abi.contains("vfpv3")) {
            abi = abi + "_vfpv3";
        } else if (abi.contains(" vfp")) {
            abi = abi + "_vfp";
        }
        return abi.toLowerCase();
    }


    public static String readBuildCpuAbi() {
        String result = "";
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/system/build.prop");
            br = new BufferedReader(fr, 2048);
            String items = "";
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                String[] vals = line.split("=", 2);
                // Any line containing the key text is kept, so longer keys that share it match as
                // well. The matches are joined with newlines.
                if (vals.length == 2 && line.contains("ro.product.cpu.abi")) {
                    items = items + line + "\n";
                }
            }
            Logger.log(TAG, "cpu abi = " + items.toLowerCase());
            result = items.toLowerCase();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception e2) {
                    Logger.logError(TAG, e2);
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e3) {
                    Logger.logError(TAG, e3);
                }
            }
        }
        return result;
    }

    private static String readCpuAbi() {
        String cpuAbi;
        if (TextUtils.isEmpty(Build.CPU_ABI)) {
            cpuAbi = Build.CPU_ABI2;
        } else {
            cpuAbi = Build.CPU_ABI;
        }
        if (TextUtils.isEmpty(cpuAbi)) {
            try {
                byte[] buffer = new byte[1024];
                RandomAccessFile RAFile = new RandomAccessFile("/proc/cpuinfo", "r");
                try {
                    RAFile.read(buffer);
                } finally {
                    RAFile.close();
                }
                cpuAbi = new String(buffer);
                // The buffer stays zero past the bytes read, so cutting at the first NUL drops the
                // unused tail.
                int firstNullIndex = cpuAbi.indexOf(0);
                if (firstNullIndex != -1) {
                    cpuAbi = cpuAbi.substring(0, firstNullIndex);
                }
            } catch (Exception e) {
                Logger.logError(TAG, e);
                cpuAbi = "";
            }
        }
        return cpuAbi;
    }
}
