/*
 * Build-time constants: version code, release channel, bridge version, two float-window switch
 * defaults, and the float provider's keys.
 */
package com.pridezo.config;

/** Constants of this build. */
public class BuildInfo {
    /** Must equal the manifest's android:versionCode. */
    public static final int versionCode = 1;
    /** The release channel the build was made for. */
    public static final String channel = "official";
    /** Version of the JavaScript bridge the app offers its web pages. */
    public static final int sdkVersion = 1;

    /** Default of the "stop the script with a volume key" switch. */
    public static final boolean DEFAULT_STOP_BY_VOLUME = false;
    /** Default of the "hide the float window while a script runs" switch. */
    public static final boolean DEFAULT_HIDE_WHEN_RUNNING = false;

    /** The keys of the float process's binder-exchange provider (ScriptContentProvider). */
    public static final ProviderConfigKeys ProviderConfigKeys = new ProviderConfigKeys();

    /**
     * The instance field above shares this class's name and lets callers pass the keys as an
     * object, as ActionDispatcher.dispatch takes them. Its static members are then read through
     * that object.
     */
    public static class ProviderConfigKeys {
        /** Its URI, filled with the package name: the manifest declares authority "${package}.float.provider". */
        public static final String uriFormat = "content://%s.float.provider";
        /**
         * Provider call method; ActionDispatcher passes the action text as its argument.
         */
        public static final String callMethod = "get_binder";
        public static final String binderKey = "binder";
    }
}
