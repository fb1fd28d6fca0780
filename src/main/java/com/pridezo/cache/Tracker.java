/*
 * Passes event names and parameter maps to CrashReporter, the second path each StatsReporter event
 * takes besides the local cache.
 */
package com.pridezo.cache;

import android.content.Context;

import com.pridezo.analytics.CrashReporter;

import java.util.Map;

public class Tracker 
{
	public static void track(Context context, String event)
	{		
		CrashReporter.record(context, event);
	}
	
	public static void trackWithParams(Context context, String event, Map params)
	{	
		CrashReporter.recordWithParams(context, event, params);
	}
}
