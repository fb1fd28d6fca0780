/*
 * Callback contract that receives a DownloadTask whenever the caller reports an event.
 */
package com.pridezo.callback;

import com.pridezo.download.DownloadTask;

public interface DownloadEventListener {
    void onEvent(DownloadTask task);
}
