package com.pridezo.env;

/**
 * The environment this build was made for.
 */
public class AppEnv {
    /**
     * Numeric id of the release channel of this build: sent as the channel id of every request and
     * looked up in the cloud feature-switch lists (config.ConfigLoader).
     */
    public static final int currentId = 1;
}
