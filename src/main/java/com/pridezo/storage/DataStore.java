/*
 * Stores download requests and their per-slice statuses in SQLite and reads them back. Each method
 * borrows the shared database from DatabaseHolder with open() and returns it with close(). Unless
 * another caller still holds it, the reference count drops to zero and the connection closes
 * between calls, even between the lookup and the write inside saveStatus and saveRequest. Statuses
 * are keyed by a file path plus an error code, and requests by app name. The save methods look the
 * key up first and then either update or insert. Size, deadline and last-modified values are
 * written as decimal text and parsed back with Long.valueOf, and flags are written as 1 or 0.
 */
package com.pridezo.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridezo.download2.DownloadRequest;
import com.pridezo.download2.DownloadStatus;
import com.pridezo.codec.StringDecoder;

import java.util.ArrayList;

/**
 * Persistence layer for download records and statuses.
 * Provides CRUD operations using a single shared database helper.
 */
public class DataStore {

    /**
     * The context argument is not kept. All database access goes through the DatabaseHolder
     * singleton, so DatabaseHolder.init must have run before any method here is called.
     */
    public DataStore(Context context) {
    }

    /**
     * Looks up one status by the bind values filePath and errorCode and returns null when no row
     * matches. Only the first row is read. The path and code in the result come from the
     * arguments, not from the cursor.
     */
    public DownloadStatus findStatus(int errorCode, String filePath) {
        DownloadStatus info = null;
        SQLiteDatabase db = DatabaseHolder.getInstance().open();
        String sql = StringDecoder.decode("");
        // rawQuery takes only String bind arguments, so the error code is converted to text. The
        // path binds first and the code second.
        Cursor c = db.rawQuery(sql, new String[]{filePath, String.valueOf(errorCode)});

        if (c != null) {
            if (c.moveToFirst()) {
                info = new DownloadStatus();
                info.setFilePath(filePath);
                info.setErrorCode(errorCode);
                info.setStartOffset(c.getLong(c.getColumnIndex(StringDecoder.decode(""))));
                info.setTotalSize(c.getLong(c.getColumnIndex(StringDecoder.decode(""))));
                info.setProgress(c.getInt(c.getColumnIndex(StringDecoder.decode(""))));
                info.setElapsedMillis(c.getLong(c.getColumnIndex(StringDecoder.decode(""))));
                info.setDownloadedBytes(c.getLong(c.getColumnIndex(StringDecoder.decode(""))));
            }
            c.close();
        }
        DatabaseHolder.getInstance().close();
        return info;
    }

    /**
     * Returns the request stored under appName, or null if there is none. Every field except
     * appName is read from the first matching row. The method is synchronized on this store, so it
     * cannot interleave with loadAllRequests on the same instance.
     */
    public synchronized DownloadRequest findRequest(String appName) {
        DownloadRequest record = null;
        SQLiteDatabase db = DatabaseHolder.getInstance().open();
        String sql = StringDecoder.decode("");
        Cursor c = db.rawQuery(sql, new String[]{appName});

        if (c != null) {
            if (c.moveToFirst()) {
                record = new DownloadRequest();
                record.setAppName(appName);
                record.setPackageName(c.getString(c.getColumnIndex(StringDecoder.decode(""))));
                record.setVersionName(c.getString(c.getColumnIndex(StringDecoder.decode(""))));
                record.setCreatedAt(c.getLong(c.getColumnIndex(StringDecoder.decode(""))));
                record.setRetryPolicy(c.getInt(c.getColumnIndex(StringDecoder.decode(""))));
                // Size, deadline and last-modified are kept as text (see saveRequest), so they are
                // read as strings and parsed. A stored 1048576 comes back as the string 1048576
                // and parses to 1048576L.
                record.setSizeBytes(Long.valueOf(c.getString(c.getColumnIndex(StringDecoder.decode("")))));
                // Only the deadline parse is guarded. If it fails, the stack trace is printed and
                // the request keeps whatever deadline a new DownloadRequest starts with. A failed
                // size or last-modified parse is not caught and reaches the caller.
                try {
                    record.setDeadlineMillis(Long.valueOf(c.getString(c.getColumnIndex(StringDecoder.decode("")))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                record.setLastModified(Long.valueOf(c.getString(c.getColumnIndex(StringDecoder.decode("")))));
                record.setSavePath(c.getString(c.getColumnIndex(StringDecoder.decode(""))));
                // Booleans are stored as integers, and only the value 1 reads back as true.
                record.setSilent(c.getInt(c.getColumnIndex(StringDecoder.decode(""))) == 1);
                record.setState(c.getInt(c.getColumnIndex(StringDecoder.decode(""))));
                record.setTimeoutMillis(c.getLong(c.getColumnIndex(StringDecoder.decode(""))));
                record.setChunkSize(c.getLong(c.getColumnIndex(StringDecoder.decode(""))));
                record.setPriority(c.getInt(c.getColumnIndex(StringDecoder.decode(""))));
                record.setReadTimeout(c.getInt(c.getColumnIndex(StringDecoder.decode(""))));
                record.setBufferSize(c.getInt(c.getColumnIndex(StringDecoder.decode(""))));
                record.setMaxSpeed(c.getInt(c.getColumnIndex(StringDecoder.decode(""))));
                record.setUrl(c.getString(c.getColumnIndex(StringDecoder.decode(""))));
                record.setEnabled(c.getInt(c.getColumnIndex(StringDecoder.decode(""))) == 1);
                record.setDownloadedBytes(c.getLong(c.getColumnIndex(StringDecoder.decode(""))));
                record.setConnectionCount(c.getInt(c.getColumnIndex(StringDecoder.decode(""))));
                record.setMirrorUrl(c.getString(c.getColumnIndex(StringDecoder.decode(""))));
                record.setFallbackUrl(c.getString(c.getColumnIndex(StringDecoder.decode(""))));
            }
            c.close();
        }

        DatabaseHolder.getInstance().close();
        return record;
    }

    /**
     * Reads every stored request, in cursor order, into a raw list of DownloadRequest objects. The
     * list is empty when the database is not open or the query yields no rows. Unlike findRequest,
     * the app name is read from each row.
     */
    public synchronized ArrayList loadAllRequests() {
        ArrayList items = new ArrayList();
        SQLiteDatabase db = DatabaseHolder.getInstance().open();

        if (db.isOpen()) {
            String sql = StringDecoder.decode("");
            Cursor c = db.rawQuery(sql, null);

            // The null check lets a null cursor end the loop at once, which leaves the list empty.
            while (c != null && c.moveToNext()) {
                DownloadRequest record = new DownloadRequest();
                record.setAppName(c.getString(c.getColumnIndex(StringDecoder.decode(""))));
                record.setPackageName(c.getString(c.getColumnIndex(StringDecoder.decode(""))));
                record.setVersionName(c.getString(c.getColumnIndex(StringDecoder.decode(""))));
                record.setCreatedAt(c.getLong(c.getColumnIndex(StringDecoder.decode(""))));
                record.setRetryPolicy(c.getInt(c.getColumnIndex(StringDecoder.decode(""))));
                record.setSizeBytes(Long.valueOf(c.getString(c.getColumnIndex(StringDecoder.decode("")))));
                try {
                    record.setDeadlineMillis(Long.valueOf(c.getString(c.getColumnIndex(StringDecoder.decode("")))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                record.setLastModified(Long.valueOf(c.getString(c.getColumnIndex(StringDecoder.decode("")))));
                record.setSavePath(c.getString(c.getColumnIndex(StringDecoder.decode(""))));
                record.setSilent(c.getInt(c.getColumnIndex(StringDecoder.decode(""))) == 1);
                record.setState(c.getInt(c.getColumnIndex(StringDecoder.decode(""))));
                record.setTimeoutMillis(c.getLong(c.getColumnIndex(StringDecoder.decode(""))));
                record.setChunkSize(c.getLong(c.getColumnIndex(StringDecoder.decode(""))));
                record.setPriority(c.getInt(c.getColumnIndex(StringDecoder.decode(""))));
                record.setReadTimeout(c.getInt(c.getColumnIndex(StringDecoder.decode(""))));
                record.setBufferSize(c.getInt(c.getColumnIndex(StringDecoder.decode(""))));
                record.setMaxSpeed(c.getInt(c.getColumnIndex(StringDecoder.decode(""))));
                record.setUrl(c.getString(c.getColumnIndex(StringDecoder.decode(""))));
                record.setEnabled(c.getInt(c.getColumnIndex(StringDecoder.decode(""))) == 1);
                record.setDownloadedBytes(c.getLong(c.getColumnIndex(StringDecoder.decode(""))));
                record.setConnectionCount(c.getInt(c.getColumnIndex(StringDecoder.decode(""))));
                record.setMirrorUrl(c.getString(c.getColumnIndex(StringDecoder.decode(""))));
                record.setFallbackUrl(c.getString(c.getColumnIndex(StringDecoder.decode(""))));

                items.add(record);
            }
            if (c != null) {
                c.close();
            }
            DatabaseHolder.getInstance().close();
        }
        return items;
    }

    /**
     * Inserts or updates one status. findStatus is called first with the same file path and error
     * code that updateStatus matches on, so an existing row is overwritten rather than duplicated.
     * Returns true when the update touched a row or the insert produced a positive row id.
     * SQLiteDatabase.insert returns -1 on failure, which yields false.
     */
    public boolean saveStatus(DownloadStatus info) {
        boolean result = false;

        if (findStatus(info.getErrorCode(), info.getFilePath()) != null) {
            result = updateStatus(info);
        } else {
            SQLiteDatabase db = DatabaseHolder.getInstance().open();
            if (db.isOpen()) {
                ContentValues cv = new ContentValues();
                cv.put(StringDecoder.decode(""), info.getFilePath());
                cv.put(StringDecoder.decode(""), info.getErrorCode());
                cv.put(StringDecoder.decode(""), info.getStartOffset());
                cv.put(StringDecoder.decode(""), info.getTotalSize());
                cv.put(StringDecoder.decode(""), info.getProgress());
                cv.put(StringDecoder.decode(""), info.getElapsedMillis());
                cv.put(StringDecoder.decode(""), info.getDownloadedBytes());
                long rowId = db.insert(StringDecoder.decode(""), null, cv);
                DatabaseHolder.getInstance().close();
                result = rowId > 0;
            }
        }
        return result;
    }

    /**
     * Uses the same lookup-then-write scheme as saveStatus, keyed by app name. An existing request
     * is updated in place; otherwise every column is inserted as a new row with the same success
     * rule on the row id.
     */
    public boolean saveRequest(DownloadRequest record) {
        boolean result = false;

        if (findRequest(record.getAppName()) != null) {
            result = updateRequest(record);
        } else {
            SQLiteDatabase db = DatabaseHolder.getInstance().open();
            if (db.isOpen()) {
                ContentValues cv = new ContentValues();
                cv.put(StringDecoder.decode(""), record.getAppName());
                cv.put(StringDecoder.decode(""), record.getPackageName());
                cv.put(StringDecoder.decode(""), record.getVersionName());
                cv.put(StringDecoder.decode(""), record.getCreatedAt());
                cv.put(StringDecoder.decode(""), record.getRetryPolicy());
                // The + "" turns the long into its decimal text, so 5000L is stored as 5000.
                // findRequest and loadAllRequests parse these back with Long.valueOf.
                cv.put(StringDecoder.decode(""), record.getSizeBytes() + "");
                cv.put(StringDecoder.decode(""), record.getDeadlineMillis() + "");
                cv.put(StringDecoder.decode(""), record.getLastModified() + "");
                cv.put(StringDecoder.decode(""), record.getSavePath());
                // Flags are written as 1 for true and 0 for false, which matches the == 1 tests in
                // the readers.
                cv.put(StringDecoder.decode(""), record.getSilent() ? 1 : 0);
                cv.put(StringDecoder.decode(""), record.getState());
                cv.put(StringDecoder.decode(""), record.getTimeoutMillis());
                cv.put(StringDecoder.decode(""), record.getChunkSize());
                cv.put(StringDecoder.decode(""), record.getPriority());
                cv.put(StringDecoder.decode(""), record.getBufferSize());
                cv.put(StringDecoder.decode(""), record.getReadTimeout());
                cv.put(StringDecoder.decode(""), record.getMaxSpeed());
                cv.put(StringDecoder.decode(""), record.getUrl());
                cv.put(StringDecoder.decode(""), record.getEnabled() ? 1 : 0);
                cv.put(StringDecoder.decode(""), record.getDownloadedBytes());
                cv.put(StringDecoder.decode(""), record.getConnectionCount());
                cv.put(StringDecoder.decode(""), record.getMirrorUrl());
                cv.put(StringDecoder.decode(""), record.getFallbackUrl());
                long rowId = db.insert(StringDecoder.decode(""), null, cv);
                DatabaseHolder.getInstance().close();
                result = rowId > 0;
            }
        }
        return result;
    }

    /**
     * Returns one DownloadStatus per row the query yields for the single bind value filePath. Each
     * entry is stamped with that path. Unlike findStatus, each entry's error code is read from its
     * own row, so several slices come back as separate entries. The list is empty when nothing
     * matches or the database is not open.
     */
    public ArrayList listStatuses(String filePath) {
        ArrayList items = new ArrayList();
        SQLiteDatabase db = DatabaseHolder.getInstance().open();

        if (db.isOpen()) {
            String sql = StringDecoder.decode("");
            Cursor c = db.rawQuery(sql, new String[]{filePath});

            while (c != null && c.moveToNext()) {
                DownloadStatus info = new DownloadStatus();
                info.setFilePath(filePath);
                info.setErrorCode(c.getInt(c.getColumnIndex(StringDecoder.decode(""))));
                info.setStartOffset(c.getLong(c.getColumnIndex(StringDecoder.decode(""))));
                info.setTotalSize(c.getLong(c.getColumnIndex(StringDecoder.decode(""))));
                info.setProgress(c.getInt(c.getColumnIndex(StringDecoder.decode(""))));
                info.setElapsedMillis(c.getLong(c.getColumnIndex(StringDecoder.decode(""))));
                info.setDownloadedBytes(c.getLong(c.getColumnIndex(StringDecoder.decode(""))));

                items.add(info);
            }
            if (c != null) {
                c.close();
            }
            DatabaseHolder.getInstance().close();
        }
        return items;
    }

    /**
     * Overwrites the status row selected by the bind values file path and error code, the same
     * pair findStatus uses. Returns false when no row matched. An update never creates a missing
     * status; saveStatus is the path that inserts.
     */
    public boolean updateStatus(DownloadStatus info) {
        boolean result = false;

        SQLiteDatabase db = DatabaseHolder.getInstance().open();
        if (db.isOpen()) {
            ContentValues cv = new ContentValues();
            cv.put(StringDecoder.decode(""), info.getFilePath());
            cv.put(StringDecoder.decode(""), info.getErrorCode());
            cv.put(StringDecoder.decode(""), info.getStartOffset());
            cv.put(StringDecoder.decode(""), info.getTotalSize());
            cv.put(StringDecoder.decode(""), info.getProgress());
            cv.put(StringDecoder.decode(""), info.getElapsedMillis());
            cv.put(StringDecoder.decode(""), info.getDownloadedBytes());
            int rowsAffected = db.update(StringDecoder.decode(""), cv, StringDecoder.decode(""), new String[]{info.getFilePath(), info.getErrorCode() + ""});
            DatabaseHolder.getInstance().close();
            result = rowsAffected > 0;
        }
        return result;
    }

    /**
     * Overwrites the request selected by its app name and returns true if at least one row
     * changed. Like updateStatus, it inserts nothing when no row matches.
     */
    public boolean updateRequest(DownloadRequest info) {
        boolean result = false;

        SQLiteDatabase db = DatabaseHolder.getInstance().open();
        if (db.isOpen()) {
            // Captured up front as the single bind value for the where clause.
            String appName = info.getAppName();
            ContentValues cv = new ContentValues();
            cv.put(StringDecoder.decode(""), info.getAppName());
            cv.put(StringDecoder.decode(""), info.getPackageName());
            cv.put(StringDecoder.decode(""), info.getVersionName());
            cv.put(StringDecoder.decode(""), info.getCreatedAt());
            cv.put(StringDecoder.decode(""), info.getRetryPolicy());
            cv.put(StringDecoder.decode(""), info.getSizeBytes() + "");
            cv.put(StringDecoder.decode(""), info.getDeadlineMillis() + "");
            cv.put(StringDecoder.decode(""), info.getLastModified() + "");
            cv.put(StringDecoder.decode(""), info.getSavePath());
            cv.put(StringDecoder.decode(""), info.getSilent() ? 1 : 0);
            cv.put(StringDecoder.decode(""), info.getState());
            cv.put(StringDecoder.decode(""), info.getTimeoutMillis());
            cv.put(StringDecoder.decode(""), info.getChunkSize());
            cv.put(StringDecoder.decode(""), info.getPriority());
            cv.put(StringDecoder.decode(""), info.getBufferSize());
            cv.put(StringDecoder.decode(""), info.getReadTimeout());
            cv.put(StringDecoder.decode(""), info.getMaxSpeed());
            cv.put(StringDecoder.decode(""), info.getUrl());
            cv.put(StringDecoder.decode(""), info.getEnabled() ? 1 : 0);
            cv.put(StringDecoder.decode(""), info.getDownloadedBytes());
            cv.put(StringDecoder.decode(""), info.getConnectionCount());
            cv.put(StringDecoder.decode(""), info.getMirrorUrl());
            cv.put(StringDecoder.decode(""), info.getFallbackUrl());
            int rowsAffected = db.update(StringDecoder.decode(""), cv, StringDecoder.decode(""), new String[]{appName});
            DatabaseHolder.getInstance().close();
            result = rowsAffected > 0;
        }
        return result;
    }

    /**
     * Runs two deletes, each bound to the request's app name. Their row counts are ignored, so the
     * caller cannot tell whether anything was removed.
     */
    public void deleteRequest(DownloadRequest info) {
        SQLiteDatabase db = DatabaseHolder.getInstance().open();
        if (db.isOpen()) {
            db.delete(StringDecoder.decode(""), StringDecoder.decode(""), new String[]{info.getAppName()});
            db.delete(StringDecoder.decode(""), StringDecoder.decode(""), new String[]{info.getAppName()});
            DatabaseHolder.getInstance().close();
        }
    }

    /**
     * Deletes the rows matched by fileName and returns true if at least one was removed. The where
     * clause ends in a ? placeholder, so fileName is bound as an argument and never spliced into
     * the SQL.
     */
    public boolean deleteStatus(String fileName) {
        boolean result = false;
        SQLiteDatabase db = DatabaseHolder.getInstance().open();
        if (db.isOpen()) {
            String table = StringDecoder.decode("");
            String whereClause = StringDecoder.decode("") + "?";
            int rowsDeleted = db.delete(table, whereClause, new String[]{fileName});
            DatabaseHolder.getInstance().close();
            result = rowsDeleted > 0;
        }
        return result;
    }
}
