/*
 * Builds a zip archive from a list of file paths with ZipOutputStream. Each file is copied through
 * one shared 8 KB buffer and stored under its bare file name, so the directory structure is not
 * kept.
 */
package com.pridezo.archive;

import com.pridezo.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into a zip archive, each under its own file name.
 */
public class ZipUtils {
    private static final String TAG = "ZipUtils";

    /** Zips the one file at src into dest. */
    public static boolean zip(String src, String dest) {
        // Wrapped in a new ArrayList because the list overload takes an ArrayList, which
        // singletonList does not return.
        return zip(dest, new ArrayList<>(Collections.singletonList(src)));
    }

    /** Zips the files into a new archive at dest; true when every file was written. */
    public static boolean zip(String dest, ArrayList<String> files) {
        File target = new File(dest);
        File parent = target.getParentFile();
        // Creates missing parent directories so FileOutputStream can open the target. If mkdirs
        // fails, opening the target fails and the call returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(target));
            byte[] buffer = new byte[8192];
            for (String path : files) {
                File file = new File(path);
                // Entries use only the file name, so two paths with the same name make
                // putNextEntry throw a duplicate-entry ZipException, and the call returns false.
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    // Closed in finally, so a read error does not leave the input file open.
                    in.close();
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            Logger.log(TAG, "zip " + dest + " failed: " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
