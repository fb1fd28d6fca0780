/*
 * Shares one SQLite connection through a reference-counted singleton. init must run before
 * getInstance, and later init calls are ignored. open() fetches the writable database only when
 * the count goes to one, and close() closes it when the count returns to zero.
 */
package com.pridezo.storage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridezo.codec.StringDecoder;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton database holder with reference counting.
 */
public class DatabaseHolder {

    private static SQLiteOpenHelper helper;
    private static DatabaseHolder instance;

    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();

    public static synchronized DatabaseHolder getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseHolder.class.getSimpleName() + StringDecoder.decode(""));
        }
        return instance;
    }

    public static synchronized void init(SQLiteOpenHelper h) {
        if (instance == null) {
            instance = new DatabaseHolder();
            helper = h;
        }
    }

    /**
     * With two overlapping callers, the count goes to 1 and then 2, but only the first calls
     * getWritableDatabase. The connection closes only after both release it.
     */
    public synchronized SQLiteDatabase open() {
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void close() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
