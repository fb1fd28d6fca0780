/*
 * Callback contract that hands a single Task to the implementer through onTask.
 */
package com.pridezo.callback;

import com.pridezo.download.Task;

public interface DownloadTaskListener {
    void onTask(Task task);
}
