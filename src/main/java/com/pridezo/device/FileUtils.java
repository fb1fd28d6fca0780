/*
 * Static file helpers over java.io: existence, deletion through FileDeleter, size, copying,
 * reading bytes or text, saving bitmaps as PNG, and unzipping. All byte transfers go through the
 * private copy loop, and streams are closed in finally blocks. Only readText and saveBitmap turn
 * I/O errors into a fallback value; the others throw IOException to the caller.
 */
package com.pridezo.device;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pridezo.files.FileDeleter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File helpers. An empty charset name means UTF-8. */
public class FileUtils {

    public static boolean exists(String path) {
        // A null or empty path counts as missing without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static void delete(String path) {
        FileDeleter.delete(path);
    }

    public static long getFileSize(File file) {
        // Directories, missing files and null all report 0.
        return file != null && file.isFile() ? file.length() : 0;
    }

    public static void copyFile(String from, String to) throws IOException {
        File target = new File(to);
        File parent = target.getParentFile();
        // Missing parent directories are created first. The result of mkdirs is ignored, so a
        // failure surfaces as the FileOutputStream's exception.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The nested try blocks close the output before the input. Each stream is closed even when
        // the copy or the other close throws.
        InputStream in = new FileInputStream(from);
        try {
            // FileOutputStream truncates an existing target, so copying onto a file replaces its
            // content.
            OutputStream out = new FileOutputStream(target);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static byte[] readBytes(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole file is buffered in memory before the array is returned.
            copy(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static StringBuilder read(String path, String charset) throws IOException {
        // An unknown charset name makes Charset.forName throw an unchecked exception, which is not
        // an IOException, so readText does not catch it.
        Charset cs = TextUtils.isEmpty(charset) ? Charset.forName("UTF-8") : Charset.forName(charset);
        StringBuilder text = new StringBuilder();
        Reader reader = new InputStreamReader(new FileInputStream(path), cs);
        try {
            // Each read appends at most 4096 chars. Example: a 10000-char file can arrive as 4096,
            // 4096 and 1808.
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                text.append(buffer, 0, n);
            }
        } finally {
            reader.close();
        }
        return text;
    }

    /** The file's text, or "" when it can't be read. */
    public static String readText(String path) {
        try {
            // A missing file raises FileNotFoundException, an IOException, so it also yields the
            // empty string.
            return read(path, null).toString();
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so compress ignores the quality value of 100. The result is
                // compress's own success flag.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Failing to open or close the file returns false. A null file throws
            // NullPointerException earlier, at getParentFile.
            return false;
        }
    }

    /** Unpacks every entry of the zip file under the target directory. */
    public static void unzip(String zipPath, String targetDir) throws IOException {
        File root = new File(targetDir);
        root.mkdirs();
        // The trailing separator makes the prefix check exact: a root of /a/b must not accept
        // /a/bc.
        String rootPath = root.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                // Canonical paths resolve ".." segments and links, so an entry that would land
                // outside targetDir stops the whole unzip. Entries already written stay on disk.
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Creates the entry's directories even when the zip lists no separate
                    // directory entry for them.
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        // copy stops at the end of the current entry, because ZipInputStream
                        // returns -1 there.
                        copy(in, os);
                    } finally {
                        os.close();
                    }
                }
                in.closeEntry();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Moves data in 8192-byte chunks until read returns -1. Neither stream is closed here; that is
     * left to the caller.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
