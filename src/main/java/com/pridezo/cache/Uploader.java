/*
 * Turns analytics events into protobuf blobs for the local cache and uploads cached events to the
 * stats endpoint in batches. sendEvent and sendEventWithParams stamp each event with the current
 * time in seconds and save it with kind 1 or 2. uploadPending runs at most once per 180 seconds,
 * using a time kept in SharedPreferences: it loads entries, keeps the last 100, wraps them with
 * device and auth data in a Batch and sends it. The static uploading flag blocks new uploads until
 * a callback or an exception clears it.
 */
package com.pridezo.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridezo.app.StoragePaths;
import com.pridezo.device.AppContext;
import com.pridezo.feedback.BaseRequest;
import com.pridezo.log.Logger;
import com.pridezo.net.DeviceInfo;
import com.pridezo.net.Result;
import com.pridezo.net.RequestSender;
import com.pridezo.net.ResultCallback;
import com.pridezo.protocol.Messages;
import com.pridezo.codec.StringDecoder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Uploader extends BaseRequest
{

	private static SharedPreferences prefs;
	private static int currentTime;
	private static int lastUploadTime;
	private static Context appContext;
	private static final String logTag = StringDecoder.decode("");
	public static final String stateKey = StringDecoder.decode("");
	public static boolean uploading = false;
	public static CacheDatabase cache;

	/**
	 * Replaces the shared cache field with a new CacheDatabase on every call.
	 */
	public static List loadEntries(Context context, int before, int after)
	{
		cache = new CacheDatabase(context);
		return cache.getEntriesInRange(before, after);
	}

	public static void sendEvent(int eventType)
	{
		sendEventWithName(eventType, null);
	}

	public static void sendEventWithName(int eventType, String name)
	{
		try
		{
			cache = new CacheDatabase(AppContext.getContext());
			int currentTime = (int)(System.currentTimeMillis() / 1000L);
			byte[] data;

			if ((name != null) && !name.equals(""))
			{
				data = Messages.Event.newBuilder().setTime(currentTime).setType(eventType).setName(name).build().toByteArray();
			}
			else
			{
				data = Messages.Event.newBuilder().setTime(currentTime).setType(eventType).build().toByteArray();
			}

			cache.saveEntry(currentTime, 1, data);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void sendEventWithParams(int eventType, Map params)
	{
		try
		{
			cache = new CacheDatabase(AppContext.getContext());
			int currentTime = (int)(System.currentTimeMillis() / 1000L);

			Messages.EventWithParams.Builder builder =
					Messages.EventWithParams.newBuilder().setTime(currentTime).setType(eventType);

			Set entrySet = params.keySet();
			int paramSize = entrySet.size();
			if (paramSize > 0)
			{
				Iterator iterator = entrySet.iterator();
				while (iterator.hasNext())
				{
					String key = (String)iterator.next();
					// A null value is sent as an empty string; a non-String value fails the cast,
					// and the catch drops the whole event.
					String value = params.get(key) == null ? "" : (String)params.get(key);
					Messages.Param param = Messages.Param.newBuilder().setKey(key).setValue(value).build();
					builder.addParam(param);
				}
			}

			byte[] data = builder.build().toByteArray();

			cache.saveEntry(currentTime, 2, data);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void uploadPending(Context context)
	{
		Logger.log(logTag, StringDecoder.decode(""));
		Logger.log(logTag, StringDecoder.decode("") + uploading);
		if (uploading == false)
		{
			try
			{
				if (prefs == null)
				{
					prefs = context.getSharedPreferences(StringDecoder.decode(""), 0);
				}

				currentTime = (int)(System.currentTimeMillis() / 1000L);
				// A missing stored time reads as 0, so the first upload is never held back.
				lastUploadTime = prefs.getInt(StringDecoder.decode(""), 0);
				appContext = context;
				Logger.log(logTag, StringDecoder.decode("") + (currentTime - lastUploadTime));
				// Math.abs also lets an upload through when the stored time is more than 180
				// seconds ahead, e.g. after the clock is set back.
				if (Math.abs(currentTime - lastUploadTime) > 180)
				{ //Upload at most once every 3 minutes.

					// The upper bound is the current second, so an event stored in this same
					// second is left out and stays cached.
					List packets = loadEntries(context, 0, currentTime);

					//Cap the number of entries per upload.
					if (packets.size() > 100)
					{
						// Keeps the last 100 in list order; e.g. 130 entries keep indexes 30 to
						// 129.
						packets = packets.subList(packets.size() - 100, packets.size());
					}

					if (packets.size() > 0)
					{
						uploading = true;
						// The callback later uses fromTime as the lower bound of the delete; if it
						// is 0, deleteEntries skips the delete.
						int fromTime = ((CacheEntry)packets.get(0)).getTimestamp();
						Messages.Batch.Builder builder = Messages.Batch.newBuilder()
								.setDevice(DeviceInfo.get())
								.setAuth(buildRequestParam(stateKey));

						if (builder != null)
						{
							for (CacheEntry entry : (List<CacheEntry>)packets)
							{
								int kind = entry.getKind();

								// Kind 1 entries with a null event, from an empty or unparsable
								// blob, are left out of the batch.
								if (kind == 1)
								{
									Messages.Event event = entry.getPageRequest();
									if (event != null)
									{
										builder.addEvent(event);
										String pName = "";
										if ((event.getParamList() != null) && (event.getParamList().size() > 0))
										{
											pName = event.getParam(0);
										}
										Logger.log(logTag, StringDecoder.decode("") + event.getName() + StringDecoder.decode("") + pName);
									}
								}
								else if (kind == 2)
								{
									Messages.EventWithParams batchRequest = entry.getBatchRequest();
									builder.addEventWithParams(batchRequest);
									Logger.log(logTag, StringDecoder.decode("") + batchRequest.getName());
								}
							}

							Messages.Batch batch = builder.build();
							// A false return means the request was not started, so the flag is
							// cleared here; otherwise one of the callbacks clears it.
							if (!RequestSender.getInstance().send(StoragePaths.statsPath, batch.toByteArray(), new ResultCallback()
							{
								public void onProgress(int written, int total)
								{
								}

								public void onSuccess(Result result)
								{
									uploading = false;
									Logger.log(StringDecoder.decode(""), StringDecoder.decode("")+ result.data);
									byte[] binaryResponse = (byte[])result.data;
									if (result.data != null)
									{
										String response = new String(binaryResponse);
										Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + response);
										// Only a body equal to the expected decoded string records
										// the upload time and deletes cached rows; any other body
										// keeps them for a later try.
										if (response.equals(StringDecoder.decode("")))
										{
											SharedPreferences.Editor editor = prefs.edit();
											editor.putInt(StringDecoder.decode(""), currentTime).apply();
											Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
											deleteEntries(appContext, fromTime, currentTime);
										}
										else
										{
											Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
										}
									}
								}

								// Failure leaves the rows and the stored time unchanged, so the
								// next uploadPending call is not held back and retries them.
								public void onFailure(Result result)
								{
									uploading = false;
									Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + result.code + StringDecoder.decode("") + result.data);
								}
							}, null))
							{
								uploading = false;
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				uploading = false;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Skips the delete when either bound is zero or negative; otherwise passes both values as
	 * CacheDatabase.deleteEntries selection arguments.
	 */
	public static void deleteEntries(Context context, int before, int after)
	{
		cache = new CacheDatabase(context);
		if ((after > 0) && (before > 0))
		{
			cache.deleteEntries(before, after);
		}
	}
}
