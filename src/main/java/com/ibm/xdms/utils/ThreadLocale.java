/*
 * Keeps a locale for each thread in one shared map, guarded by synchronizing on that map; each
 * method acts only on the calling thread's entry.
 */
package com.ibm.xdms.utils;

import com.ibm.xdms.version.Copyright;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ThreadLocale
{
    public static final String COPYRIGHT = Copyright.COPYRIGHT;
	/**
	 * An entry stays until its thread calls clearLocale.
	 */
	private static final Map<Thread, Locale> threadLocaleMap = new HashMap<Thread, Locale>();
	
	public static Locale getLocale()
	{
		Locale locale = null;
		
		Thread t = Thread.currentThread();
		
		synchronized( threadLocaleMap )
		{
			locale = threadLocaleMap.get(t);
		}
		
		if( null == locale )
		{
			// Used when this thread has no entry or has stored null.
			locale = Locale.getDefault();
		}
				
		return locale;
	}

	
	public static void clearLocale()
	{
		Thread t = Thread.currentThread();
		
		synchronized( threadLocaleMap )
		{
			threadLocaleMap.remove(t);
		}
	}
	
	
	public static void setLocale(Locale locale)
	{
		Thread t = Thread.currentThread();
		
		synchronized( threadLocaleMap )
		{
			threadLocaleMap.put(t, locale);
		}
	}
}
