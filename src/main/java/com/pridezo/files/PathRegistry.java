/*
 * Keeps a process-wide list of storage paths and makes sure each path's directory exists the first
 * time the path is registered.
 */
package com.pridezo.files;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The registry of the app's storage paths. Registering a path makes it usable: a path ending with a separator is a
 * directory and is created, any other path gets its parent directory created.
 */
public class PathRegistry {
    private static final List<String> paths = new ArrayList<>();

    public static synchronized void addPath(String path) {
        // A repeated path returns early, so its directory is not made again if it was deleted
        // later.
        if (path == null || paths.contains(path)) {
            return;
        }
        paths.add(path);
        File file = new File(path);
        // For example, "/a/b/" creates /a/b itself, while "/a/b/c.txt" creates only /a/b.
        File dir = path.endsWith(File.separator) ? file : file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }
}
