/*
 * Creates a DownloadTask, passing the range, URL, segment index, listener and owning Task straight
 * through.
 */
package com.pridezo.download;

import com.pridezo.callback.DownloadEventListener;

public class DownloadTaskFactory {
    public static DownloadTask create(String filePath, long startPos, long endPos, String url, int index, DownloadEventListener listener,Task task) {
        return new DownloadTask(filePath, startPos, endPos, url, index, listener,task);
    }
}
