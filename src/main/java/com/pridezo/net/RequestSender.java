/*
 * Queues or runs HTTP POSTs of already encoded request bodies and turns each outcome into a
 * Result. send hands the work to a three-thread pool and posts progress and the final Result to
 * the main thread. sendSync runs the same execute on the caller's thread. execute resolves the
 * URL, writes the body, checks the HTTP status, reads the reply while reporting progress, and
 * unwraps a protobuf envelope through ReplyParser; every failure becomes a Result code rather than
 * an exception.
 */
package com.pridezo.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.pridezo.R;
import com.pridezo.device.AppContext;
import com.pridezo.device.NetworkUtil;
import com.pridezo.log.Logger;
import com.pridezo.proto.DeviceType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * Sends request bytes to the backend: an HTTP POST of the bytes to the backend root + path.
 * <p>
 * The backend root is the string resource {@code server_root}, overridden by the system property
 * {@code server.root}; every path is resolved against it (an empty path means the root itself).
 * A reply with content type {@link #PROTOBUF} is a {@link DeviceType.Message} envelope: its code
 * becomes the result code and its payload, parsed by {@link ReplyParser} for its type, the result
 * data. Any other reply is handed on as raw bytes with {@link Result#CODE_OK}.
 */
public class RequestSender {
    public static final String ROOT_PROPERTY = "server.root";
    public static final String PROTOBUF = "application/x-protobuf";
    /** The caller's request id, when it gives one. */
    public static final String HEADER_REQUEST_ID = "X-Request-Id";

    private static final String TAG = "RequestSender";
    /**
     * Connection setup may take 15 s, and each read may wait 30 s before a SocketTimeoutException,
     * which execute reports as CODE_NETWORK_ERROR.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * Created lazily, under the class lock, by getInstance.
     */
    private static RequestSender instance;

    /**
     * At most three requests run at once, and further ones wait in the pool's queue. Daemon
     * threads do not keep the VM from exiting.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Used to deliver progress and results on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    public static String getServerRoot() {
        String root = System.getProperty(ROOT_PROPERTY);
        if (TextUtils.isEmpty(root)) {
            root = AppContext.getContext().getString(R.string.server_root);
        }
        return root.endsWith("/") ? root : root + "/";
    }

    /** The address of a backend path (or page): the path resolved against the backend root. */
    public static String resolveUrl(String path) {
        String root = getServerRoot();
        try {
            // Standard URL resolution applies: a path starting with "/" replaces the root's path,
            // and a full URL replaces the root entirely.
            return new URL(new URL(root), path == null ? "" : path).toString();
        } catch (MalformedURLException e) {
            return root + path;
        }
    }

    public boolean send(String path, byte[] body, ResultCallback callback) {
        return send(path, body, callback, null);
    }

    /**
     * Queues the request on a worker thread; the outcome reaches callback on the main thread.
     * Returns false when the request can't be queued (no network).
     */
    public boolean send(final String path, final byte[] body, final ResultCallback callback, final Object requestId) {
        // When offline nothing is queued and the callback is never called; the false return is the
        // only report.
        if (!NetworkUtil.isNetworkAvailable()) {
            Logger.log(TAG, "no network, not sent: " + path);
            return false;
        }
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread, and each progress report is posted to the main thread
                    // on its own.
                    final Result result = execute(path, body, requestId, new ProgressSink() {
                        @Override
                        public void onProgress(final int total, final int current) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(total, current);
                                }
                            });
                        }
                    });
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only CODE_OK counts as success. HTTP errors, backend codes and local
                            // failure codes all go to onFailure.
                            if (result.code == Result.CODE_OK) {
                                callback.onSuccess(result);
                            } else {
                                callback.onFailure(result);
                            }
                        }
                    });
                }
            });
            return true;
        } catch (RejectedExecutionException e) {
            Logger.logError(TAG, e);
            return false;
        }
    }

    /** Blocking form of {@link #send}: runs on the calling thread (never the main thread). */
    public Result sendSync(String path, byte[] body) {
        return sendSync(path, body, null);
    }

    /** Blocking form; progress, if callback is given, is reported on the calling thread. */
    public Result sendSync(String path, byte[] body, final ResultCallback callback) {
        // Unlike send, an offline device yields a Result with CODE_NETWORK_ERROR rather than
        // false.
        if (!NetworkUtil.isNetworkAvailable()) {
            return new Result(Result.CODE_NETWORK_ERROR, null);
        }
        // No request id is sent on this path.
        return execute(path, body, null, new ProgressSink() {
            @Override
            public void onProgress(int total, int current) {
                if (callback != null) {
                    callback.onProgress(total, current);
                }
            }
        });
    }

    private Result execute(String path, byte[] body, Object requestId, ProgressSink progress) {
        String url = resolveUrl(path);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Every request declares a protobuf body, whatever the caller encoded.
            connection.setRequestProperty("Content-Type", PROTOBUF);
            if (requestId != null) {
                connection.setRequestProperty(HEADER_REQUEST_ID, String.valueOf(requestId));
            }
            // Sends a Content-Length and streams the body without the connection buffering it.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // Only 200 is accepted. Any other status, other 2xx codes included, becomes the Result
            // code with no data: 404 gives Result(404, null).
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                Logger.log(TAG, "HTTP " + status + " from " + url);
                return new Result(status, null);
            }
            // getContentLength is -1 when the server sends no length, and readAll then reports no
            // progress.
            byte[] reply = readAll(connection.getInputStream(), connection.getContentLength(), progress);
            String contentType = connection.getContentType();
            // startsWith accepts parameters after the type, such as a charset suffix. A reply of
            // any other type is handed back as raw bytes with CODE_OK.
            if (contentType == null || !contentType.startsWith(PROTOBUF)) {
                return new Result(Result.CODE_OK, reply);
            }
            DeviceType.Message message = DeviceType.Message.parseFrom(reply);
            // A backend code such as CODE_LOGIN_EXPIRED (1001) is passed on with no data, so the
            // caller sees it in onFailure.
            if (message.getCode() != Result.CODE_OK) {
                return new Result(message.getCode(), null);
            }
            return new Result(Result.CODE_OK, ReplyParser.parse(message));
        } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
            Logger.log(TAG, "unreadable reply from " + url + ": " + e);
            return new Result(Result.CODE_BAD_REPLY, null);
        } catch (IOException e) {
            Logger.log(TAG, "request to " + url + " failed: " + e);
            return new Result(Result.CODE_NETWORK_ERROR, null);
        } finally {
            if (connection != null) {
                // Runs on every path, so the connection is released even after an error.
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in, int total, ProgressSink progress) throws IOException {
        // Presizes the buffer to the announced length, or to 1024 bytes when the length is
        // unknown.
        ByteArrayOutputStream out = new ByteArrayOutputStream(total > 0 ? total : 1024);
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                // Example: total 20000 with full 8192-byte reads reports 8192, 16384 and 20000.
                // Shorter reads give more, smaller steps.
                if (total > 0) {
                    progress.onProgress(total, out.size());
                }
            }
        } finally {
            // Closes the stream even when a read fails.
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Lets execute report progress without knowing whether the report is posted to the main thread
     * or called directly.
     */
    private interface ProgressSink {
        void onProgress(int total, int current);
    }
}
