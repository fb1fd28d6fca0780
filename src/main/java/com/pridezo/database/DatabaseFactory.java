/*
 * Builds the SQLiteOpenHelper for the download database, which has a task table and a chunk table.
 * The helper creates both tables on the first open and, on a version change, drops and recreates
 * them.
 */
package com.pridezo.database;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download engine's database, opened through storage.DatabaseHolder and used by storage.DataStore.
 * One row per download task (a DownloadRequest, keyed by its appName, the task key) and one row per
 * chunk of a task (a DownloadStatus, keyed by the task key in filePath and the chunk index in
 * errorCode). Columns are named after the record fields they hold; sizeBytes, deadlineMillis and
 * lastModified are stored as text, as DataStore writes and reads them.
 */
public class DatabaseFactory {
    private static final String DB_NAME = "download.db";
    /**
     * Raising DB_VERSION triggers onUpgrade, which deletes every stored task and chunk rather than
     * migrating them.
     */
    private static final int DB_VERSION = 1;

    /**
     * app_name is the primary key, so a second task with the same key conflicts with the first.
     * How that conflict resolves depends on the insert call used.
     */
    private static final String CREATE_TASK_TABLE = "CREATE TABLE IF NOT EXISTS download_task ("
            + "app_name TEXT PRIMARY KEY, "
            + "package_name TEXT, "
            + "version_name TEXT, "
            + "created_at INTEGER, "
            + "retry_policy INTEGER, "
            + "size_bytes TEXT, "
            + "deadline_millis TEXT, "
            + "last_modified TEXT, "
            + "save_path TEXT, "
            + "silent INTEGER, "
            + "max_retries INTEGER, "
            + "timeout_millis INTEGER, "
            + "chunk_size INTEGER, "
            + "priority INTEGER, "
            + "buffer_size INTEGER, "
            + "read_timeout INTEGER, "
            + "max_speed INTEGER, "
            + "url TEXT, "
            + "enabled INTEGER, "
            + "delay_millis INTEGER, "
            + "connection_count INTEGER, "
            + "mirror_url TEXT, "
            + "fallback_url TEXT)";

    /**
     * A task key plus a chunk index identifies one chunk, so chunks of different tasks may share
     * indexes. NOT NULL is spelled out because SQLite otherwise allows nulls in primary key
     * columns that are not INTEGER PRIMARY KEY.
     */
    private static final String CREATE_CHUNK_TABLE = "CREATE TABLE IF NOT EXISTS download_chunk ("
            + "file_path TEXT NOT NULL, "
            + "error_code INTEGER NOT NULL, "
            + "start_offset INTEGER, "
            + "total_size INTEGER, "
            + "progress INTEGER, "
            + "elapsed_millis INTEGER, "
            + "downloaded_bytes INTEGER, "
            + "PRIMARY KEY (file_path, error_code))";

    public static SQLiteOpenHelper create(Application application) {
        // The helper opens or creates the file lazily, on the first getReadableDatabase or
        // getWritableDatabase call, not here.
        return new SQLiteOpenHelper(application, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(CREATE_TASK_TABLE);
                // onCreate runs only for a database with no version yet; onUpgrade reuses it after
                // dropping both tables.
                db.execSQL(CREATE_CHUNK_TABLE);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Dropping chunks along with tasks leaves no chunk rows whose task row is gone.
                db.execSQL("DROP TABLE IF EXISTS download_task");
                db.execSQL("DROP TABLE IF EXISTS download_chunk");
                onCreate(db);
            }
        };
    }
}
