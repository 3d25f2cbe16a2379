/*
 * Lazily builds one started Volley queue with a disk cache and a plain HTTP stack, and hands it
 * out to every caller.
 */
package com.valdano.android.vectorform.rest;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The one Volley request queue of the process, made on first use from the application context.
 */
public class VolleySingleton
{
	private static VolleySingleton mInstance;
	private final RequestQueue mRequestQueue;

	private VolleySingleton( Context context )
	{
		// The cache sits in a volley folder of the app's cache directory.
		File cacheDir = new File( context.getApplicationContext().getCacheDir(), "volley" );
		mRequestQueue = new RequestQueue( new DiskBasedCache( cacheDir ), new BasicNetwork( new HurlStack() ) );
		// The queue runs no requests until started.
		mRequestQueue.start();
	}

	public static synchronized VolleySingleton getInstance( Context context )
	{
		// The synchronized method keeps two threads from making two queues; a context passed after
		// the first call is ignored.
		if ( mInstance == null )
		{
			mInstance = new VolleySingleton( context );
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue()
	{
		return mRequestQueue;
	}

	public void cancelRequests( Object tag )
	{
		mRequestQueue.cancelAll( tag );
	}
}
