/*
 * Holds one cached row: its timestamp, row id, kind code and the parsed message for that kind, of
 * which CacheDatabase sets only the one matching the kind.
 */
package com.pridezo.cache;

import com.pridezo.protocol.Messages;

public class CacheEntry
{
	private int timestamp;
	private Messages.Event pageRequest;
	private Messages.EventWithParams batchRequest;
	/**
	 * Defaults to 1, so an entry whose kind is never set reads as a plain event.
	 */
	private int kind = 1;
	private int rowId;

	public int getTimestamp()
	{
		return timestamp;
	}
	public void setTimestamp(int timestamp)
	{
		this.timestamp = timestamp;
	}
	public void setPageRequest(Messages.Event pRequest)
	{
		pageRequest = pRequest;
	}
	public void setBatchRequest(Messages.EventWithParams bRequest)
	{
		batchRequest = bRequest;		
	}
	public Messages.Event getPageRequest()
	{
		return pageRequest;
	}
	public void setRowId(int id)
	{
		rowId = id;
	}
	public Messages.EventWithParams getBatchRequest()
	{
		return batchRequest;
	}
	
	//1 event
	//2 event with params
	public void setKind(int pageOrBatch)
	{
		kind = pageOrBatch;
	}
	public int getKind()
	{
		return kind;
	}
}
