/*
 * Builds a Task for a TaskInfo: DownloadTask3 when auto-install is set, otherwise DownloadTask2.
 * The object returned is the copy() of the instance configured with that criteria.
 */
package com.pridezo.download;

import com.pridezo.log.Logger;
import com.pridezo.model.TaskInfo;
import com.pridezo.codec.StringDecoder;

/**
 * Task工場類
 */
public class TaskFactory {

    private static final String TAG = StringDecoder.decode("");

    public static Task createTask(TaskInfo info) {
        if (info.isAutoInstall()) {
            Logger.log(TAG, StringDecoder.decode(""));
            return new DownloadTask3().setCriteria(info).copy();
        } else {
            Logger.log(TAG, StringDecoder.decode(""));
            return new DownloadTask2().setCriteria(info).copy();
        }
    }

}
