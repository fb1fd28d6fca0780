/*
 * Stores queued analytics events as rows in an SQLite table reached through the shared DbHelper,
 * and reads them back as CacheEntry objects. saveEntry writes a timestamp, a kind code and a
 * serialized protobuf blob. loadEntries reads every row and parses the blob as Messages.Event for
 * kind 1 or Messages.EventWithParams for kind 2. getEntriesInRange filters that full load by
 * timestamp in memory, and deleteEntries removes rows through a where clause with two arguments.
 */
package com.pridezo.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridezo.gameselect.DbHelper;
import com.google.protobuf.InvalidProtocolBufferException;
import com.pridezo.protocol.Messages;
import com.pridezo.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class CacheDatabase
{
	DbHelper dbHelper;
	
	public CacheDatabase(Context context)
	{
		dbHelper = DbHelper.getInstance(context);
	}

	/**
	 * Returns null if the database is not open; otherwise one entry per row, in cursor order. A
	 * blob that fails to parse is logged and leaves that entry's message null, but the entry is
	 * still added, as it is for an empty blob or a kind other than 1 or 2.
	 */
	public synchronized List loadEntries()
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<CacheEntry> entries = null;
		
		if (db.isOpen())
		{
			Cursor cursor = db.query(StringDecoder.decode(""), null, null, null, null, null, null);
		
			entries = new ArrayList<CacheEntry>();
			while (cursor.moveToNext() == true)
			{
				CacheEntry entry = new CacheEntry();
				entry.setTimestamp(cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(""))));
				entry.setRowId(cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(""))));
				int kind = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
				entry.setKind(kind);
				byte[] data = cursor.getBlob(cursor.getColumnIndex(StringDecoder.decode("")));
				
				if (data.length != 0)
				{
					if (kind == 1)
					{
						try 
						{
							Messages.Event request = Messages.Event.parseFrom(data);
							entry.setPageRequest(request);
						}
						catch (InvalidProtocolBufferException e)
						{ 
							e.printStackTrace();
						}
					}
					else if (kind == 2)
					{
						try
						{
							Messages.EventWithParams batchItem = Messages.EventWithParams.parseFrom(data);
							entry.setBatchRequest(batchItem);
						}
						catch (InvalidProtocolBufferException e)
						{
							e.printStackTrace();
						}
					}
				}
				
				entries.add(entry);
			}
			cursor.close();
		}

		return entries;
	}
	
	/**
	 * The kind must match the blob, 1 for a serialized Event and 2 for an EventWithParams, because
	 * loadEntries parses it by kind; nothing is written if the database is closed.
	 */
	public synchronized void saveEntry(int timestamp, int kind, byte[] pRequest)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		if(db.isOpen())
		{
			ContentValues values = new ContentValues();
			values.put(StringDecoder.decode(""), timestamp);
			values.put(StringDecoder.decode(""), kind);
			values.put(StringDecoder.decode(""), pRequest);
			db.insert(StringDecoder.decode(""), null, values);
		}
	}

	/**
	 * Both integers become the two selection arguments as strings; false means only a closed
	 * database or a thrown exception, not that no row matched.
	 */
	public boolean deleteEntries(int rowId1, int rowId2)
	{
		boolean success = true;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		if (db.isOpen())
		{
			try
			{
				db.delete(StringDecoder.decode(""), StringDecoder.decode(""), new String[]{ String.valueOf(rowId1), String.valueOf(rowId2) });
			}
			catch (Exception e)
			{
				e.printStackTrace();
				success = false;
			}
		}
		else
		{
			success = false;
		}
			
		return success;
	}
	
	/**
	 * Keeps entries whose timestamp t satisfies before <= t < after; e.g. before 0 and after 1000
	 * keep t = 999 but not t = 1000.
	 */
	public List getEntriesInRange(int before, int after)
	{
		List<CacheEntry> entries = loadEntries();
		List<CacheEntry> _entries = new ArrayList<CacheEntry>();
		for (CacheEntry entry : entries)
		{
			int timestamp = entry.getTimestamp();
			if ((before <= timestamp) && (after > timestamp))
			{
				_entries.add(entry);
			}
		}
		
		return _entries;
	}
}
