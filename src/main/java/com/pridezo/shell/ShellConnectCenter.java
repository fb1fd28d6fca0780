/*
 * Keeps one local-socket connection to the shell server for the whole process. Every public method
 * is synchronized on the singleton, so one caller's request and reply lines never interleave with
 * another's. handshake must succeed before execCommand sends anything. An I/O error or a malformed
 * answer closes the socket and clears connected, so the next command needs a fresh handshake.
 */
package com.pridezo.shell;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Build;

import com.pridezo.device.AppContext;
import com.pridezo.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * The connection to the shell server, the privileged helper process started by root or adb. It
 * listens on a local socket named after its process and speaks lines: "HELLO" is answered "OK";
 * "EXEC <dir>|<command>" is answered "RESULT <exit code>", the output lines and "END".
 */
public class ShellConnectCenter {
    private static final String TAG = "ShellConnectCenter";
    private static ShellConnectCenter sInstance;

    private LocalSocket socket;
    private BufferedReader reader;
    private OutputStream writer;
    /**
     * True only after the server answered "OK" to HELLO; close resets it.
     */
    private boolean connected = false;

    /** A command's exit code and output; -1 when the shell server could not run it. */
    public static class CommandResult {
        public final int code;
        public final String output;

        CommandResult(int code, String output) {
            this.code = code;
            this.output = output;
        }

        @Override
        public String toString() {
            return "code=" + code + ", output=" + output;
        }
    }

    public static synchronized ShellConnectCenter getInstance() {
        if (sInstance == null) {
            sInstance = new ShellConnectCenter();
        }
        return sInstance;
    }

    /**
     * From API 21 the name carries the process suffix; below 21 only the bare prefix is used.
     */
    static String getSocketName() {
        return Build.VERSION.SDK_INT >= 21 ? "xx_server_" + AppContext.getProcessSuffix() : "xx_server_";
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /** Connects to the shell server and greets it; true when it answered. */
    public synchronized boolean handshake() {
        // Drops any earlier socket first, so a failed attempt leaves connected false rather than
        // reporting an old connection.
        close();
        try {
            socket = new LocalSocket();
            socket.connect(new LocalSocketAddress(getSocketName()));
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            writer = socket.getOutputStream();
            writeLine("HELLO");
            // Any other answer, or end of stream (null), leaves connected false; the socket then
            // stays open until the next handshake closes it.
            connected = "OK".equals(reader.readLine());
        } catch (IOException e) {
            Logger.log(TAG, "handshake failed: " + e);
            // Resets the fields after a failed connect or greeting so that isConnected reports
            // false.
            close();
        }
        return connected;
    }

    /** Runs a command as the shell server; workDir may be null for the server's own directory. */
    public synchronized CommandResult execCommand(String command, String workDir) {
        // Answers without touching the socket, so callers must run handshake first.
        if (!connected) {
            return new CommandResult(-1, "not connected");
        }
        try {
            // A null workDir becomes an empty field before the bar, so ls is sent as "EXEC |ls"
            // and with /data as "EXEC /data|ls".
            writeLine("EXEC " + (workDir == null ? "" : workDir) + "|" + command);
            String status = reader.readLine();
            // A missing or odd status line means the reply stream is out of step, so the
            // connection is closed and the next exchange has to start with a handshake.
            if (status == null || !status.startsWith("RESULT ")) {
                close();
                return new CommandResult(-1, "bad answer: " + status);
            }
            StringBuilder output = new StringBuilder();
            String line;
            // Reads until "END" or end of stream and adds a newline after each line, so the lines
            // "a" and "b" give "a\nb\n".
            while ((line = reader.readLine()) != null && !line.equals("END")) {
                output.append(line).append('\n');
            }
            // substring(7) skips the seven characters of "RESULT ", so "RESULT 0" gives 0. A
            // non-number throws NumberFormatException, which is handled below.
            return new CommandResult(Integer.parseInt(status.substring(7).trim()), output.toString());
        } catch (IOException | NumberFormatException e) {
            // The output may already have been read when parsing fails, but it is dropped and the
            // connection closed all the same.
            close();
            return new CommandResult(-1, e.toString());
        }
    }

    private void writeLine(String line) throws IOException {
        // Each line is sent as UTF-8 with a newline and flushed at once, so the server has it
        // before this side blocks in readLine.
        writer.write((line + "\n").getBytes("UTF-8"));
        writer.flush();
    }

    /**
     * Safe to call with nothing open; errors from closing are only logged, and all fields are
     * cleared either way.
     */
    private void close() {
        connected = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Logger.log(TAG, "close: " + e);
            }
        }
        socket = null;
        reader = null;
        writer = null;
    }
}
