/*
 * Sends HTTP GET requests through the shared Volley request queue and reports each outcome through
 * an AsyncCallback, whose result is the response string and whose error is a VolleyError.
 * Connectivity is checked first. With no network and a callback present, the callback gets an
 * immediate NoConnectionError and nothing is queued. Otherwise start is called, any parameters are
 * appended to the URL's query string, and a tagged request with its own retry policy is queued. On
 * completion the response goes to success or the error goes to failure, each followed by complete;
 * every callback call is skipped when the callback is null.
 */
package com.valdano.android.vectorform.rest;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AsyncVolley
{
	private static final String TAG = "AsyncVolley";
	WeakReference<AsyncCallback<String, VolleyError>> mCallback;

	/**
	 * Overload that tags the request "TurnerAPI", the same tag the offline branch cancels.
	 */
	public static void get( final Context mContext, String url, HashMap<String, String> params, final AsyncCallback<String, VolleyError> volleyCallback )
	{
		get( mContext, url, params, volleyCallback, "TurnerAPI" );
	}
	
	/**
	 * Loads an HTTP GET.
	 * 
	 * @param url The URL to load.
	 * @param params The parameters to send, if any, to the server.
	 * @param volleyCallback Responding callback once the process has completed.
	 */
	public static void get( final Context mContext, String url, HashMap<String, String> params, final AsyncCallback<String, VolleyError> volleyCallback, String tag )
	{		
		Log.i( TAG, "Loading: " + url );

		// This path runs only when a callback exists, so with a null callback the request is
		// queued even without a network; here failure is called without start or complete.
		if( !isNetworkAvailable( mContext ) && volleyCallback != null  )
		{
			if( mContext instanceof Activity )
			{
				boolean shown = true;
                if ( shown )
                {
                    // Cancels queued requests tagged "TurnerAPI" whatever tag this call was given,
                    // and only when the context is an Activity.
                    VolleySingleton.getInstance( mContext ).cancelRequests( "TurnerAPI" );
                }
			}
			volleyCallback.failure( new NoConnectionError() );
		}
		else
		{
			if ( volleyCallback != null )
			{
				volleyCallback.start();
			}
			if ( params != null && !params.isEmpty() )
			{
				Uri.Builder builder = Uri.parse( url ).buildUpon();
				for ( Map.Entry<String, String> entry : params.entrySet() )
				{
					builder.appendQueryParameter( entry.getKey(), entry.getValue() );
				}
				url = builder.build().toString();
			}
	        UtfStringRequest req = new UtfStringRequest( Method.GET	, url, new Response.Listener<String>()
			{
				public void onResponse( String response )
				{
					if ( volleyCallback != null )
					{
						volleyCallback.success( response );
						volleyCallback.complete();
					}
				}
			}, new Response.ErrorListener()
			{
				public void onErrorResponse( VolleyError error )
				{
					VolleyErrorHelper.getMessage( error, mContext );

					if ( volleyCallback != null )
					{
						volleyCallback.failure( error );
						volleyCallback.complete();
					}
				}
			} );
			req.setTag( tag );
			// Timeout starts at 1000 ms and, with backoff multiplier 1, doubles on each of up to 5
			// retries: 1000, 2000, 4000, 8000, 16000, 32000 ms, at most six attempts.
			req.setRetryPolicy( new DefaultRetryPolicy( 1000, 5, 1 ) );
			VolleySingleton.getInstance( mContext ).getRequestQueue().add( req );
		}
	}
	
	/**
	 * Indicates whether the device has network access.
	 * 
	 * @param context The activity context calling this method.
	 * @return Whether the device has access.
	 */
	public static boolean isNetworkAvailable( Context context )
	{
		// A null context cannot be checked, so the network counts as available and the request
		// goes ahead.
		boolean isAvailable = true;
		if( context != null )
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
			// getActiveNetworkInfo returns null when there is no default network, which counts as
			// offline.
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if( activeNetworkInfo == null || !activeNetworkInfo.isConnected() )
			{
				isAvailable = false;
			}
		}
		return isAvailable;
	}
}
