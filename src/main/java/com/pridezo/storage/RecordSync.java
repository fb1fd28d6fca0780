/*
 * Applies task changes to storage through a single DataStore owned by a lazily created singleton.
 * applyChange picks the action from the batch's operation code. applyRecord runs the plain update
 * path for one request and its statuses.
 */
package com.pridezo.storage;

import com.pridezo.download2.DownloadBatch;
import com.pridezo.download2.DownloadRequest;
import com.pridezo.download2.DownloadStatus;
import com.pridezo.codec.StringDecoder;
import com.pridezo.log.Logger;
import com.pridezo.model.AppHolder;

import java.util.ArrayList;

/**
 * Keeps persistent storage in sync with runtime task changes.
 */
public class RecordSync {
    private static final String TAG = StringDecoder.decode("");
    private DataStore store = new DataStore(AppHolder.getApplication());

    private static RecordSync instance;

    public static synchronized RecordSync getInstance() {
        if (instance == null) {
            instance = new RecordSync();
        }
        return instance;
    }

    private RecordSync() {
    }

    /**
     * Codes 1, 4 and 6 update the request and each status, and code 6 also logs first. Code 3
     * deletes, and code 7 saves, which inserts rows that are missing. Any other code does nothing.
     * Update results are ignored, so a change for a row that was never saved has no effect.
     */
    public void applyChange(DownloadBatch payload) {
        switch (payload.getPosition()) {
            case 1: {
                store.updateRequest(payload.getTask());
                for (DownloadStatus item : (ArrayList<DownloadStatus>) payload.getTask().getHeaders()) {
                    store.updateStatus(item);
                }
                break;
            }
            case 3: {
                store.deleteRequest(payload.getTask());
                // Statuses are deleted by the app name, which toRecord fills with the task URL.
                // That is the same value toRecordItem stores as each status's file path.
                store.deleteStatus(payload.getTask().getAppName());
                break;
            }
            case 4: {
                store.updateRequest(payload.getTask());
                for (DownloadStatus item : (ArrayList<DownloadStatus>) payload.getTask().getHeaders()) {
                    store.updateStatus(item);
                }
                break;
            }
            case 6: {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                store.updateRequest(payload.getTask());
                for (DownloadStatus item : (ArrayList<DownloadStatus>) payload.getTask().getHeaders()) {
                    store.updateStatus(item);
                }
                break;
            }
            case 7: {
                store.saveRequest(payload.getTask());
                for (DownloadStatus item : (ArrayList<DownloadStatus>) payload.getTask().getHeaders()) {
                    store.saveStatus(item);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Does what codes 1, 4 and 6 of applyChange do, without the batch wrapper. It only updates, so
     * the request and its statuses must already be saved.
     */
    public void applyRecord(DownloadRequest record) {
        store.updateRequest(record);
        for (DownloadStatus item : (ArrayList<DownloadStatus>) record.getHeaders()) {
            store.updateStatus(item);
        }
    }
}
