/*
 * Static access to the wall clock, in milliseconds since the epoch.
 */
package com.pridezo.clock;

public class TimeProvider {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
