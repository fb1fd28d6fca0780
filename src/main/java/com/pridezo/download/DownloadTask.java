/*
 * Downloads one byte range of a URL into a file, making one attempt per call to run. Each attempt
 * sends a range request from startPos + downloadedBytes to endPos and writes the body at the
 * matching file offset. Every status change is reported to the given DownloadEventListener: 1 when
 * an attempt begins, 3 when the whole range is in, 2 after a failed attempt, 4 when delayed
 * retries find no network and 5 after a stop. The caller decides whether to run again; retryCount
 * and networkFailed carry state between runs.
 */
package com.pridezo.download;

import com.pridezo.api.TaskStateListener;
import com.pridezo.callback.DownloadEventListener;
import com.pridezo.device.AppContext;
import com.pridezo.device.NetworkUtil;
import com.pridezo.codec.StringDecoder;
import com.pridezo.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    private static final String TAG = StringDecoder.decode("");

    // Download parameters
    protected String filePath;
    /**
     * The range is inclusive, so length is endPos - startPos + 1; for example 0..99 gives 100
     * bytes.
     */
    protected long startPos = 0;
    protected long endPos = 0;
    protected String url;
    protected int index;
    /**
     * Bytes of this range already written, counted from startPos, so the next attempt resumes at
     * startPos + downloadedBytes.
     */
    protected long downloadedBytes = 0;
    protected long length = 0;
    /**
     * Holds the open output while a body is written, so pause can close it.
     */
    protected RandomAccessFile file;
    protected DownloadEventListener listener;
    /**
     * Volatile because pause sets it from another thread while the copy loop in run reads it.
     */
    protected volatile boolean stopped = false;
    protected int status;
    /**
     * Raised before each connection; above 3, run waits or gives up first. pause, an interrupted
     * wait and the status 4 branch reset it to 0.
     */
    protected int retryCount = 0;
    private boolean networkFailed = false;
    protected Task task;

    public DownloadTask(String filePath, long startPos, long endPos, String url, int index,
                        DownloadEventListener listener, Task task) {
        this.filePath = filePath;
        this.startPos = startPos;
        this.endPos = endPos;
        this.url = url;
        this.index = index;
        this.listener = listener;
        length = this.endPos - this.startPos + 1;
        this.task = task;
    }

    /**
     * Example: retryCount 4 gives 2000 ms, 7 gives 8000 and 11 or more gives 32000. run only waits
     * once the count exceeds 3, so the first delayed retry waits 2000 ms.
     */
    private int getRetryDelay() {
        if (retryCount <= 3)
            return 2000;
        else if (retryCount <= 5)
            return 4000;
        else if (retryCount <= 8)
            return 8000;
        else if (retryCount <= 10)
            return 16000;
        else
            return 32000;
    }

    public long getLength() {
        return length;
    }

    public DownloadTask setStatus(int status) {
        this.status = status;
        return this;
    }

    public DownloadTask setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
        return this;
    }

    public long getStartPos() {
        return startPos;
    }

    public DownloadTask setStartPos(long startPos) {
        this.startPos = startPos;
        return this;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public boolean isNetworkError() {
        return networkFailed;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Closing the file makes a later write in run throw IOException, ending the attempt. Resetting
     * the count lets the next run connect without delay.
     */
    public void pause() {
        status = 5;
        stopped = true;
        retryCount = 0;
        try {
            if (file != null) {
                file.close();
                file = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only clears the flag; the caller must run the task again for any bytes to move.
     */
    public void resume() {
        stopped = false;
    }

    public Task getTask() {
        return task;
    }

    public int getIndex() {
        return index;
    }

    public long getEndPos() {
        return endPos;
    }


    @Override
    public void run() {
        // Returns without reporting anything when the status is 3 or 1.
        if (status == 3
                || status == 1) {
            Logger.log(TAG, index
                    + StringDecoder.decode("")
                    + StringDecoder.decode(""));
            return;
        }

        // A stop requested before the attempt begins is reported as status 5 without connecting.
        if (stopped) {
            status = 5;
            listener.onEvent(this);
            return;
        }

        // When retryCount exceeds 3, missing network or an earlier error classed as a network
        // failure ends retrying with status 4 and a reset count. Otherwise it sleeps for
        // getRetryDelay before connecting.
        if (retryCount > 3) {
            if (!NetworkUtil.isNetworkAvailable()
                    || networkFailed) {
                Logger.log(TAG, StringDecoder.decode(""));
                status = 4;
                listener.onEvent(this);
                retryCount = 0;
                return;
            }

            int milli = getRetryDelay();
            Logger.log(TAG, StringDecoder.decode("") + milli);
            try {
                Thread.sleep(milli);
            } catch (InterruptedException e1) {
                Logger.log(TAG, StringDecoder.decode("") + milli);
                Logger.log(TAG, e1.getMessage());
                retryCount = 0;
                return;
            }
        }

        // Counted before connecting, so a failing attempt still moves toward the delayed retries.
        retryCount++;

        HttpURLConnection con = null;
        RandomAccessFile out = null;

        try {
            status = 1;
            listener.onEvent(this);
            URL url = new URL(this.url);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod(StringDecoder.decode(""));
            con.setReadTimeout(10 * 1000);
            con.setConnectTimeout(30 * 1000);
            // The range begins after the bytes already saved; startPos 1000 with 300 bytes saved
            // requests 1300 through endPos.
            con.setRequestProperty(StringDecoder.decode(""),
                    StringDecoder.decode("") + (startPos + downloadedBytes) + StringDecoder.decode("") + endPos);
            int responseCode = con.getResponseCode();
            // Only a 206 partial response is written to the file; any other code, a full 200
            // included, is reported as status 2 and passed to the task listener's onFailed.
            if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                Logger.log(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                InputStream input = con.getInputStream();
                out = file = new RandomAccessFile(filePath, StringDecoder.decode(""));
                // Seeks to the same offset the range header asked for, so resumed bytes land in
                // place.
                out.seek(startPos + downloadedBytes);
                byte[] buffer = new byte[102400];
                int readLength;
                while (!stopped
                        && ((readLength = input.read(buffer)) != -1)) {
                    out.write(buffer, 0, readLength);
                    downloadedBytes += readLength;
                    // Copying stops once more bytes arrive than the range holds; that overrun
                    // resets downloadedBytes to 0 below, so the next attempt fetches the range
                    // from its start.
                    if (downloadedBytes > getLength()) {
                        break;
                    }
                }
                out.close();
                input.close();
                // An exact match with the range length means the segment is complete.
                if (getDownloadedBytes() == getLength()) {
                    status = 3;
                    listener.onEvent(this);
                    return;
                }
                if (downloadedBytes > getLength()) {
                    downloadedBytes = 0;
                }
                if (stopped) {
                    status = 5;
                } else {
                    status = 2;
                }
                listener.onEvent(this);
            } else {
                Logger.log(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                // A non-206 reply clears the network-failure mark, so a later delayed retry checks
                // only whether a network is available.
                networkFailed = false;
                status = 2;
                listener.onEvent(this);
                if (getTask().listener != null) {
                    TaskStateListener.Builder builder = new TaskStateListener.Builder().setRetryCount(3).setTaskInfo(task.getCriteria()).setResponseCode(responseCode);
                    getTask().listener.onFailed(builder);
                }
            }
        } catch (IOException e) {
            // An IOException that comes after every byte is in still counts as complete.
            if (getDownloadedBytes() == getLength()) {
                status = 3;
                listener.onEvent(this);
            } else {
                Logger.log(TAG, "" + e.getMessage());
                // The message text decides networkFailed, which in turn decides whether the next
                // delayed retry gives up at once.
                if (e.getMessage() != null && (e.getMessage().contains(StringDecoder.decode(""))
                        || e.getMessage().contains(StringDecoder.decode("")))) {
                    networkFailed = true;
                } else {
                    networkFailed = false;
                }
                status = 2;
                listener.onEvent(this);
            }
        } finally {
            // Closes the file and the connection on every path, including early returns.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + status + StringDecoder.decode("") + index
                + StringDecoder.decode("") + downloadedBytes;
    }
}
