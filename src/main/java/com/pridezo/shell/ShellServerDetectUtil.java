/*
 * Runs a fresh handshake, which first closes any open shell connection, and logs the socket name
 * with whether the server answered OK.
 */
package com.pridezo.shell;

import com.pridezo.log.Logger;

/** Writes to the log whether the shell server answers, for the uploaded debug log. */
public class ShellServerDetectUtil {
    private static final String TAG = "ShellServerDetectUtil";

    public static void printHandshake() {
        boolean answered = ShellConnectCenter.getInstance().handshake();
        Logger.log(TAG, "shell server " + ShellConnectCenter.getSocketName() + " handshake: " + answered);
    }
}
