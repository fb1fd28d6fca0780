/*
 * Configures the downloader, adds tasks returning an id string, and deletes tasks by that id.
 */
package com.pridezo.api;

import com.pridezo.model.DownloadOptions;
import com.pridezo.model.TaskInfo;

public interface DownloadController {
    void configure(DownloadOptions downloadOptions);

    String addTask(TaskInfo taskInfo);

    boolean deleteTask(String taskId);
}
