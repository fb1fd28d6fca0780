/*
 * Opens one SQLite file through a process-wide singleton. onCreate makes the table, and onUpgrade
 * drops and recreates it, so raising DB_VERSION discards every cached row.
 */
package com.pridezo.gameselect;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics database: one table of the events waiting to be uploaded (cache.CacheDatabase),
 * each row the event's time, its row id, its kind (1 = event, 2 = event with parameters) and the
 * event message as a blob.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "stats.db";
    private static final int DB_VERSION = 1;

    /**
     * IF NOT EXISTS lets onCreate run again from onUpgrade without error; AUTOINCREMENT never
     * hands out the number of a deleted row again.
     */
    private static final String CREATE_EVENT_TABLE = "CREATE TABLE IF NOT EXISTS event_cache ("
            + "time INTEGER, "
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "kind INTEGER, "
            + "data BLOB)";

    private static DbHelper instance;

    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity.
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_EVENT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows still waiting to be uploaded are lost here, whatever the old and new versions are.
        db.execSQL("DROP TABLE IF EXISTS event_cache");
        onCreate(db);
    }
}
