/*
 * Starts su or sh, writes the command and an exit to its stdin, then drains stdout and stderr
 * before waiting for the process to end. Both outputs are trimmed, and stdout wins unless it is
 * empty.
 */
package com.pridezo.log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs a shell command, as root (through su) or as the app, and returns what it printed.
 */
public class ShellUtils {
    private static final String TAG = "ShellUtils";

    /** The command's standard output (its error output when it printed nothing else); "" on failure. */
    public static String exec(String cmd, boolean asRoot) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(asRoot ? "su" : "sh");
            DataOutputStream in = new DataOutputStream(process.getOutputStream());
            // The trailing exit makes the shell quit after the command, so its output streams
            // reach end of stream and readAll can return.
            in.write((cmd + "\nexit\n").getBytes("UTF-8"));
            in.flush();
            // Closing stdin also tells the shell there is no more input.
            in.close();
            String out = readAll(process.getInputStream());
            String err = readAll(process.getErrorStream());
            process.waitFor();
            return out.isEmpty() ? err : out;
        } catch (IOException e) {
            Logger.log(TAG, "exec failed: " + e);
            return "";
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see it.
            Thread.currentThread().interrupt();
            return "";
        } finally {
            if (process != null) {
                // Runs on every path, success included, so no child process outlives the call.
                process.destroy();
            }
        }
    }

    private static String readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        stream.close();
        // Trimming drops the newline most commands print, so "value\n" becomes "value".
        return out.toString("UTF-8").trim();
    }
}
