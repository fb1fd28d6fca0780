/*
 * Static constants: the product id sent to the backend, and the keys that reach the script
 * process's provider.
 */
package com.pridezo.config;

/** Constants naming this product to the backend and to the script process. */
public class AppInfo {
    public static final int PRODUCT_ID = 139;

    /** The keys of the script process's binder-exchange provider (ScriptContentProvider2). */
    public static class ProviderConfigKeys {
        /** Its URI, filled with the package name: the manifest declares authority "${package}.script.provider". */
        public static final String URI_FORMAT = "content://%s.script.provider";
        /** The call method that hands out the binder. */
        public static final String CALL_METHOD = "get_binder";
        /**
         * Key naming the binder entry exchanged through CALL_METHOD.
         */
        public static final String BINDER_KEY = "binder";
    }
}
