/*
 * Callback that is handed a download request to report its status.
 */
package com.pridezo.api;

import com.pridezo.download2.DownloadRequest;

public interface StatusListener {
    void onStatus(DownloadRequest downloadTasks);
}
