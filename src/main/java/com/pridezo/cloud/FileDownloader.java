/*
 * Blocking GETs over HttpURLConnection, with the fixed timeouts set in open. request only checks
 * the status and drains the body. download writes the body into a RandomAccessFile after
 * truncating it to the resume point, and reports progress after every buffer when the total size
 * is known. Failures are logged and then returned as false or as the exception, never thrown.
 */
package com.pridezo.cloud;

import com.pridezo.log.Logger;
import com.pridezo.net.RequestSender;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GETs: a plain request, and a file download that resumes a partly downloaded
 * file. Relative addresses are resolved against the backend root. Call off the main thread.
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /** GETs the address and drops the reply; true when the server answered 2xx. */
    public static boolean request(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            int status = connection.getResponseCode();
            // HttpURLConnection gives the body of 4xx and 5xx answers only through getErrorStream,
            // which can be null.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                while (in.read(buffer) != -1) {
                    // drain the reply so the connection can be reused
                }
                in.close();
            }
            // For example, a 204 answer gives true and a 404 gives false.
            return status >= 200 && status < 300;
        } catch (IOException e) {
            Logger.log(TAG, "request " + url + " failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Downloads the address to path from scratch; true on success. */
    public static boolean download(String url, String path, EventCallbacks.EventListener listener) {
        // Offset 0 asks for the whole file and truncates any existing file at path.
        return download(url, path, 0, listener) == null;
    }

    /**
     * Downloads the address to path. With offset &gt; 0 the first offset bytes of the file are
     * kept and only the rest is asked for (HTTP Range); a server that answers the whole file
     * instead makes the download start over. Returns null on success, else the failure.
     */
    public static Exception download(String url, String path, int offset, EventCallbacks.EventListener listener) {
        HttpURLConnection connection = null;
        RandomAccessFile out = null;
        try {
            connection = open(url);
            if (offset > 0) {
                // Asks for the bytes from offset to the end. For example, offset 1000 sends Range:
                // bytes=1000-.
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int status = connection.getResponseCode();
            // 416 means the range starts at or past the end of the resource. With offset equal to
            // the full size, nothing is missing, so this counts as success.
            if (offset > 0 && status == 416) {
                // nothing left to fetch: the file is already complete
                return null;
            }
            long start;
            // 206 is accepted only when a range was asked for. A 200 means the server sent the
            // whole file, so writing restarts at 0.
            if (status == HttpURLConnection.HTTP_PARTIAL && offset > 0) {
                start = offset;
            } else if (status == HttpURLConnection.HTTP_OK) {
                start = 0;
            } else {
                return new IOException("HTTP " + status + " for " + url);
            }
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new RandomAccessFile(file, "rw");
            // Truncating to start drops any bytes past the resume point, or the whole old file
            // when start is 0, so no stale data trails the new body.
            out.setLength(start);
            out.seek(start);
            int length = connection.getContentLength();
            // Content-Length counts only the bytes of this response, so start is added. For
            // example, offset 1000 with length 4000 gives a total of 5000. An unknown length gives
            // -1, which turns progress reporting off.
            int total = length < 0 ? -1 : (int) start + length;
            // Progress starts from the bytes already on disk, so a resumed download does not
            // report from zero.
            int current = (int) start;
            InputStream in = connection.getInputStream();
            try {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    if (listener != null && total > 0) {
                        listener.onEvent(total, current);
                    }
                }
            } finally {
                in.close();
            }
            return null;
        } catch (IOException e) {
            Logger.log(TAG, "download " + url + " failed: " + e);
            return e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        // Both request and download get their timeouts here: 15 s to connect and 30 s between
        // reads.
        HttpURLConnection connection = (HttpURLConnection) new URL(RequestSender.resolveUrl(url)).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        return connection;
    }
}
