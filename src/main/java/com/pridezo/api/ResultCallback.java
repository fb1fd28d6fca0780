/*
 * Callback that is handed a batch of download records.
 */
package com.pridezo.api;

import com.pridezo.download2.DownloadBatch;

public interface ResultCallback {
    void onResult(DownloadBatch downloadRecords);
}
