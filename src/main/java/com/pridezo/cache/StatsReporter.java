/*
 * Takes analytics events from callers and hands each one to a pool of three threads, which stores
 * it in the local cache through Uploader and also passes it to Tracker. Callers use the lazily
 * created singleton, or ReportBuilder, which takes an event type and optional string parameters
 * and picks the with-params path only when at least one was put. sendPending starts an upload of
 * cached events and is separate from reporting.
 */
package com.pridezo.cache;

import android.os.Build;
import android.text.TextUtils;

import com.pridezo.device.AppContext;
import com.pridezo.log.Logger;
import com.pridezo.codec.StringDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatsReporter
{
	
	private static StatsReporter instance;
	private static final String logTag = StringDecoder.decode("");
	private ExecutorService executor = null;

	private StatsReporter()
	{
		super();
		if (executor == null)
		{
			executor = Executors.newFixedThreadPool(3);
		}
	}
	
	/**
	 * Checks again inside the class lock, so two threads racing on the first call do not both
	 * construct the instance.
	 */
	public static StatsReporter getInstance()
	{
		if (instance == null)
		{
			synchronized (StatsReporter.class)
			{
				if (instance == null)
				{
					instance = new StatsReporter();
				}
			}
		}
		return instance;
	}
	
	public static void sendPending()
	{
		Uploader.uploadPending(AppContext.getContext());
	}
	
	/**
	 * Falls back to an empty string when Build.MODEL is null or empty, so callers never get null.
	 */
	public static String getDeviceModel()
	{
		String model = Build.MODEL;

		if (TextUtils.isEmpty(model))
		{
			model = "";
		}
		
		return model;
	}

	/** The release channel id of this build, as the statistics report it. */
	public static String getChannel()
	{
		return String.valueOf(com.pridezo.env.AppEnv.currentId);
	}
	
	/**
	 * Logs on the caller's thread, then stores and tracks the event on a pool thread, so this
	 * returns before the event is cached.
	 */
	public void report(final int eventType)
	{
		Logger.log(logTag, StringDecoder.decode("")+eventType);
		executor.execute(new Runnable()
		{
			public void run()
			{
				Uploader.sendEvent(eventType);
				Tracker.track(AppContext.getContext(), ""+eventType);
			}
		});
	}
	
	/**
	 * The map is read later on a pool thread, so changes the caller makes after this call can
	 * change what is stored.
	 */
	public void reportWithParams(final int eventType, final Map params)
	{
		Logger.log(logTag, StringDecoder.decode("")+eventType);
		
		Set entrySet = params.entrySet();
        Iterator iterator = entrySet.iterator();
        while (iterator.hasNext()) 
        {
	        Map.Entry me = (Map.Entry)iterator.next();
	        Logger.log(logTag, StringDecoder.decode("")+me.getKey()+StringDecoder.decode("")+me.getValue());
        }
		executor.execute(new Runnable()
		{
			public void run()
			{
				Uploader.sendEventWithParams(eventType, params);
				Tracker.trackWithParams(AppContext.getContext(), ""+eventType, params);
			}
		});
	}

	public ReportBuilder newBuilder()
	{
		return new ReportBuilder();
	}
	
	public static final class ReportBuilder
	{
        private int eventType;
        private Map params = new HashMap();
        private static Set tagSet = new HashSet();

        public ReportBuilder event(int eventType)
		{
			this.eventType = eventType;
			return this;
		}
		
		public ReportBuilder put(String key, String value)
		{
			params.put(key, value);
			return this;
		}
		
		public void report()
		{
			report(eventType);
		}

        public void report(int eType)
		{
			// An empty map goes through the plain report path, so no EventWithParams is built
			// without parameters.
			if (params.keySet().size() != 0)
			{
				StatsReporter.getInstance().reportWithParams(eType, params);
			}
			else
			{
				StatsReporter.getInstance().report(eType);
			}
		}
	}
}
