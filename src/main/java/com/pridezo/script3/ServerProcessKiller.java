/*
 * Finds the server process by name in ps output and force-kills it through a shell command. On API
 * 21 and above the name has the app's process suffix appended; below that, the bare prefix is
 * used.
 */
package com.pridezo.script3;

import android.os.Build;

import com.pridezo.device.AppContext;
import com.pridezo.device.ProcessUtils;
import com.pridezo.log.Logger;
import com.pridezo.log.ShellUtils;

public class ServerProcessKiller {
    public static void killServerProcess() {
        Logger.log("UploadDebugLog", "killServerPrrocess");
        String processName;
        if (Build.VERSION.SDK_INT >= 21) {
            processName = "xx_server_" + AppContext.getProcessSuffix();
        } else {
            processName = "xx_server_";
        }

        Logger.log("UploadDebugLog", "processName " + processName);
        // grep matches substrings, so every line containing the name is passed on, and findPid
        // picks the pid for processName from that text.
        String cmd = "ps|grep " + processName;
        String str = ShellUtils.exec(cmd, true);
        Logger.log("UploadDebugLog", "str " + str);
        int pidServer = ProcessUtils.findPid(str, processName);

        // No kill runs when findPid gives 0 or less.
        if (pidServer > 0) {
            str = ShellUtils.exec("kill -9 " + pidServer, true);
            Logger.log("UploadDebugLog", "str " + str);
        }
    }
}
