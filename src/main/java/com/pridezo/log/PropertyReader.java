/*
 * Reads a system property either by running getprop in an unprivileged shell or by calling
 * SystemProperties.get through reflection. Both paths return "" rather than null or an exception.
 */
package com.pridezo.log;

import java.lang.reflect.Method;

/**
 * Reads system properties (ro.*, persist.*, ...).
 */
public class PropertyReader {

    /**
     * The property's value, "" when unset. With viaShell it is read with getprop, which also sees
     * properties hidden from the app's own reader; without, through android.os.SystemProperties.
     */
    public static String get(String name, boolean viaShell) {
        if (viaShell) {
            // ShellUtils trims the output and gives "" when the shell fails.
            return ShellUtils.exec("getprop " + name, false);
        }
        try {
            // SystemProperties is not public API, hence the reflection; any failure here falls
            // through to "".
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, name, "");
        } catch (Exception e) {
            return "";
        }
    }
}
