/*
 * Mutable static switches. apply must run after debugMode is set, because testEnabled is copied
 * once and does not follow later changes.
 */
package com.pridezo.config;

/** Switches set at start; {@link #apply()} works out the ones derived from them. */
public class CacheSettings {
    public static boolean debugMode = false;
    public static boolean flagC = false;
    public static boolean flagD = false;
    /** Whether the script-test entry is offered: in debug mode only. */
    public static boolean testEnabled = false;

    public static void apply() {
        testEnabled = debugMode;
    }
}
