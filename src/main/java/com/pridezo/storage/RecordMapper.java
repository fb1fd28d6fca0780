/*
 * Converts between runtime download objects and the records DataStore persists. Task maps to
 * DownloadRequest and back, each DownloadTask slice maps to a DownloadStatus and back, and a
 * manager snapshot becomes a DownloadBatch for RecordSync. Record fields are reused under other
 * names: the task URL goes into appName and the md5 into versionName. toModel and toRecord
 * therefore have to change together to keep stored tasks readable. A few fields are copied only
 * conditionally: toModel gates them on StatsReporter's parameter count, and toRecord on a positive
 * target id.
 */
package com.pridezo.storage;

import com.pridezo.callback.DownloadEventListener;
import com.pridezo.download.DownloadManager2;
import com.pridezo.download.DownloadTask;
import com.pridezo.download.DownloadTaskFactory;
import com.pridezo.download.Task;
import com.pridezo.download.TaskFactory;
import com.pridezo.download2.DownloadBatch;
import com.pridezo.download2.DownloadRequest;
import com.pridezo.download2.DownloadStatus;
import com.pridezo.codec.StringDecoder;
import com.pridezo.model.TaskInfo;
import com.pridezo.task.StatsReporter;

import java.util.ArrayList;

/**
 * Utility that maps between runtime objects and download record items.
 */
public class RecordMapper {
    private static final String TAG = StringDecoder.decode("");

    /**
     * Rebuilds a slice from its stored status. The file name and md5 come from the parent task,
     * and the range and index come from the record. elapsedMillis carries the downloaded byte
     * count and progress carries the slice status, mirroring toRecordItem, so a slice saved with
     * 2048 bytes done is restored with 2048.
     */
    public static DownloadTask createTrack(DownloadStatus recordItem, Task parent, DownloadEventListener listener) {
        DownloadTask slice = DownloadTaskFactory.create(
                parent.getCriteria().getFileName(),
                recordItem.getStartOffset(),
                recordItem.getTotalSize(),
                parent.getCriteria().getMd5(),
                recordItem.getErrorCode(),
                listener,
                parent
        );
        slice.setDownloadedBytes(recordItem.getElapsedMillis());
        slice.setStatus(recordItem.getProgress());
        slice.setStartPos(recordItem.getStartOffset());
        return slice;
    }

    /**
     * Builds a task from a stored request by reading each field from the slot toRecord wrote it
     * to. For example, the criteria URL comes from appName and the file name from packageName. The
     * method returns the copy() of the created task.
     */
    public static Task toModel(DownloadRequest record) {
        TaskInfo entity = new TaskInfo()
                .setMd5(record.getVersionName())
                .setFileName(record.getPackageName())
                .setUrl(record.getAppName())
                .setPriority(record.getRetryPolicy())
                .setPackageName(record.getSavePath())
                .setResumable(record.getSilent())
                .setTotalBytes(record.getSizeBytes())
                .setDownloadedBytes(record.getCreatedAt())
                .setPosition(record.getMaxSpeed())
                .setStatus(record.getBufferSize())
                .setRetryLimit(record.getReadTimeout())
                .setResumable(record.getSilent())
                .setStartTime(record.getDeadlineMillis())
                .setAutoInstall(record.getEnabled());

        // Target id, app id and source are restored only when StatsReporter reports at least one
        // parameter. Otherwise they keep TaskInfo's starting values.
        if (StatsReporter.getInstance().getParams().getCount() > 0) {
            entity.setTargetId(record.getConnectionCount())
                    .setAppId(record.getMirrorUrl())
                    .setSource(record.getFallbackUrl());
        }

        return TaskFactory.createTask(entity)
                .setTotal(record.getTimeoutMillis())
                .setLastSampleTime(record.getChunkSize())
                .setName(record.getUrl())
                .setState(record.getState())
                .setOffset(record.getDownloadedBytes())
                .copy();
    }

    /**
     * Flattens a slice into a status keyed by its task's URL and its index. That is the file path
     * and error code pair DataStore uses to find and update the status.
     */
    public static DownloadStatus toRecordItem(DownloadTask slice) {
        DownloadStatus item = new DownloadStatus();
        item.setFilePath(slice.getTask().getCriteria().getUrl());
        item.setErrorCode(slice.getIndex());
        item.setProgress(slice.getStatus());
        item.setTotalSize(slice.getEndPos());
        item.setElapsedMillis(slice.getDownloadedBytes());
        item.setDownloadedBytes(slice.getLength());
        item.setStartOffset(slice.getStartPos());
        return item;
    }

    /**
     * Packs an operation code, which RecordSync.applyChange reads back with getPosition, together
     * with the affected task and a record for every task the manager holds. The manager's tasks
     * are copied into a new list before the loop.
     */
    public static DownloadBatch toResult(int operation, DownloadManager2 manager, Task entity) {
        DownloadBatch result = new DownloadBatch();
        result.setPosition(operation);
        result.setTask(toRecord(entity));
        ArrayList<DownloadRequest> records = new ArrayList<DownloadRequest>();
        ArrayList<Task> entities = new ArrayList<Task>(manager.getAllTasks());
        for (Task e : entities) {
            DownloadRequest r = toRecord(e);
            records.add(r);
        }
        result.setItems(records);
        return result;
    }

    /**
     * Returns null for a null task. The slices are mapped into headers, which RecordSync walks to
     * update or save each status.
     */
    public static DownloadRequest toRecord(Task entity) {
        DownloadRequest record = null;
        if (entity != null) {
            record = new DownloadRequest();
            record.setSavePath(entity.getCriteria().getPackageName());
            record.setTimeoutMillis(entity.getDelay());
            record.setPriority(entity.getKind());
            record.setReadTimeout(entity.getCriteria().getRetryLimit());
            record.setLastModified(entity.getCriteria().getStartTime());
            record.setChunkSize(entity.getTimeout());
            record.setRetryPolicy(entity.getCriteria().getPriority());
            record.setSpeed(entity.getSpeed());
            record.setSizeBytes(entity.getCriteria().getTotalBytes());
            record.setFallbackUrl(entity.getCriteria().getSource());
            record.setState(entity.getState());
            record.setAppName(entity.getCriteria().getUrl());
            record.setPackageName(entity.getCriteria().getFileName());
            record.setMirrorUrl(entity.getCriteria().getAppId());
            record.setVersionName(entity.getCriteria().getMd5());
            record.setBufferSize(entity.getCriteria().getStatus());
            record.setSilent(entity.getCriteria().isResumable());
            record.setMaxSpeed(entity.getCriteria().getPosition());
            record.setUrl(entity.getTypeName());
            record.setEnabled(entity.getCriteria().isAutoInstall());
            ArrayList<DownloadStatus> items = new ArrayList<DownloadStatus>();
            for (DownloadTask slice : (ArrayList<DownloadTask>) entity.getChildren()) {
                items.add(toRecordItem(slice));
            }
            record.setHeaders(items);
            record.setDownloadedBytes(entity.getProgress());
            // Target id, the criteria's downloaded bytes, and the start time as the deadline are
            // copied only for a positive target id. With 0, those record fields keep their
            // defaults.
            if (entity.getCriteria().getTargetId() > 0) {
                record.setConnectionCount(entity.getCriteria().getTargetId());
                record.setCreatedAt(entity.getCriteria().getDownloadedBytes());
                record.setDeadlineMillis(entity.getCriteria().getStartTime());
            }
        }
        return record;
    }
}
