/*
 * Android service that hosts script execution. On creation it tells the script client its
 * environment is ready, sets up logging and starts a thread that keeps using a shell connection to
 * set the service process's oom_adj. It passes orientation changes to the script view and the
 * float views. When started with the RunInShell marker it asks the script client to restart, and
 * when destroyed it kills its own process. Log lines go both to Logger and to a file that is reset
 * past 5 MB.
 */
package com.pridezo.script3;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.pridezo.config.LogPaths;
import com.pridezo.device.PathUtils;
import com.pridezo.floatclient.ScriptClientHolder;
import com.pridezo.floatclient.ScriptRuntime;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.log.Logger;
import com.pridezo.process.ProcessHelper;
import com.pridezo.scriptengine.ScriptRunner;
import com.pridezo.shell.ShellConnectCenter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Locale;

public class ScriptService extends Service {
    /**
     * -1 matches no Configuration orientation value, so the first configuration change always
     * rotates the script view.
     */
    private int lastOrientation = -1;

    private void initLogging() {
        ServiceHelper.init(this);
    }

    public static void adjustOomAdj(final Context context, final int pid, final int delayTime) {
        // The loop has no exit. Each call leaves one thread running for the life of the process,
        // and any exception is printed before the next round.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // delayTime is in seconds, and the sleep comes first; with the 30 passed
                        // from onCreate, the first attempt runs 30 seconds after start.
                        Thread.sleep(delayTime * 1000);
                        logToFile("ScriptService", "use shell server to mdf oom_adj");
                        // One handshake is tried when there is no connection. If it still fails,
                        // the shell steps are skipped until the next round.
                        if (!ShellConnectCenter.getInstance().isConnected()) {
                            logToFile("ScriptService", "use shell server to mdf oom_adj, no connect, connect first");
                            ShellConnectCenter.getInstance().handshake();
                        }
                        if (ShellConnectCenter.getInstance().isConnected()) {
                            // Makes the pid's oom_adj writable, runs the oom_adj_mdf helper from
                            // the files directory with the pid and 0, then makes the file
                            // read-only again. Each command's result is logged.
                            String cmd =
                                    String.format(Locale.ENGLISH, "chmod 777 /proc/%d/oom_adj", pid);
                            logToFile("ScriptService",
                                    ShellConnectCenter.getInstance().execCommand(cmd, null).toString());

                            cmd =
                                    PathUtils.getFilesDirPath(context)
                                            + "/oom_adj_mdf " + pid + " 0";
                            logToFile("ScriptService", "modify oom_adj,result = "
                                    + ShellConnectCenter.getInstance().execCommand(cmd, null).toString());

                            cmd = String.format(Locale.ENGLISH, "chmod 444 /proc/%d/oom_adj", pid);
                            logToFile("ScriptService",
                                    ShellConnectCenter.getInstance().execCommand(cmd, null).toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @SuppressLint("SimpleDateFormat")
    public static void writeLogFile(String info) {
        PrintStream p = null;
        try {
            File f = new File(LogPaths.LOG_FILE);
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            } else {
                // Files over 5 MB (5,242,880 bytes) are deleted and recreated empty. The check
                // runs before each write, so the file exceeds the limit by at most one line.
                if (f.length() > 1024 * 1024 * 5) {
                    f.delete();
                }
                f.createNewFile();
            }
            // Append mode. Each call opens and closes the file, and errors are printed rather than
            // thrown.
            p = new PrintStream(new BufferedOutputStream(
                    new FileOutputStream(f, true)));
            // Encodes with the platform default charset and adds no separator of its own.
            p.write(info.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                try {
                    p.close();
                } catch (Exception e2) {
                }
            }
        }

    }

    private static void logToFile(String tag, String msg) {
        Logger.log(tag, msg);
        writeLogFile(Logger.buildLogLine(tag, msg));
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind; the service is driven only through start
        // commands.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newRotation = newConfig.orientation;
        if (newRotation != this.lastOrientation) {
            this.lastOrientation = newRotation;
            // Only the script view rotation waits for a real orientation change, while the float
            // views receive every configuration change.
            ScriptRunner.getInstance(this).rotateScriptView();
        }
        FloatViewController.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // This runs before initLogging, and a failure only reaches printStackTrace, so
            // onCreate continues.
            ScriptRuntime.getScriptClient().onEnvironmentReady();
        } catch (Exception e) {
            e.printStackTrace();
        }

        logToFile("ScriptService", "ScriptService onCreate");

        initLogging();

        int scriptServicePid = ProcessHelper.getProcessId(this, ScriptService.class);
        logToFile("ScriptService", "scriptServicePid " + scriptServicePid);
        // A pid of 0 or less starts no oom_adj thread.
        if (scriptServicePid > 0) {
            adjustOomAdj(this, scriptServicePid, 30);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logToFile("ScriptService", "ScriptService onDestroy");
        // Kills the whole process after the service is torn down, which also ends the oom_adj
        // thread and anything else running in it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logToFile("ScriptService", "ScriptService onStartCommand");
        if (intent == null) {
            logToFile("ScriptService", "intent == null");
            // A null intent logs and stops the service without further work.
            stopSelf();
        } else {
            // hasExtra is checked before the string comparison, so a missing extra does not reach
            // equals.
            if (intent.hasExtra("Key_Service_Start_From") && intent
                    .getStringExtra("Key_Service_Start_From").equals("RunInShell")) {
                Logger.log("ScriptService", "restartFromShell");
                try {
                    ScriptClientHolder.getClient().restartFromShell();
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.logError("ScriptService", e);
                }
            }
        }
        // START_NOT_STICKY: the system does not recreate the service after its process is killed.
        return Service.START_NOT_STICKY;
    }
}
