/*
 * Removes files or whole directory trees depth first, and writes text files over any old content.
 * Both report success as a boolean rather than throwing an IOException.
 */
package com.pridezo.files;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/** Deletes files and directories (with their contents), and writes a text file in place of an old one. */
public class FileDeleter {

    public static boolean delete(String path) {
        // A null or empty path returns false without touching the file system.
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, so only directories recurse. A child's failed
        // delete is ignored, but the directory is then not empty and the final delete returns
        // false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Writes the text to the file, replacing what was there; an empty charset name means UTF-8. */
    public static boolean write(String text, File file, String charset) {
        // Only IOException is caught below, so an unknown charset name throws here instead of
        // returning false.
        Charset cs = TextUtils.isEmpty(charset) ? Charset.forName("UTF-8") : Charset.forName(charset);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // The false flag opens the file for overwrite, not append. The finally block closes
            // the stream even when the write fails.
            OutputStream out = new FileOutputStream(file, false);
            try {
                out.write(text.getBytes(cs));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
