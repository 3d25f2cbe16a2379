package com.valdano.android.vectorform.rest;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Helper class for converting VolleyError to user messages.
 */
public class VolleyErrorHelper
{
	/**
	 * Returns appropriate message which is to be displayed to the user against
	 * the specified error object.
	 */
	public static String getMessage( Object error, Context context )
	{
		// The checks run in order. A TimeoutError is tested first so it gets the server-down
		// message. NoConnectionError is tested before the NetworkError check, so it keeps its own
		// message.
		if ( error instanceof TimeoutError )
		{
			return context.getResources().getString( R.string.error_generic_server_down );
		}
		else if ( isServerProblem( error ) )
		{
			return handleServerError( error, context );
		}
		else if ( isNoConnectionProblem( error ) )
		{
			return context.getResources().getString( R.string.error_connection );
		}
		else
		{
			if ( isNetworkProblem( error ) )
			{
				return context.getResources().getString( R.string.error_no_internet );
			}
			
			return context.getResources().getString( R.string.error_generic_error );
		}
	}

	/**
	 * Determines whether the error is related to network
	 */
	public static boolean isNetworkProblem( Object error )
	{
		return ( error instanceof NetworkError );
	}

	/**
	 * Determines whether the error is related to no connection
	 */
	public static boolean isNoConnectionProblem( Object error )
	{
		return ( error instanceof NoConnectionError );
	}

	/**
	 * Determines whether the error is related to server
	 */
	public static boolean isServerProblem( Object error )
	{
		// AuthFailureError is grouped with server errors so that a 401 body can supply the
		// message.
		return ( error instanceof ServerError ) || ( error instanceof AuthFailureError );
	}

	/**
	 * Handles the server error, tries to determine whether to show a stock
	 * message or to show a message retrieved from the server.
	 */
	private static String handleServerError( Object err, Context context )
	{
		// This cast is safe only because isServerProblem matched a VolleyError subclass.
		VolleyError error = (VolleyError) err;

		NetworkResponse response = error.networkResponse;

		String strMessage = "";
		if ( response != null )
		{
			switch ( response.statusCode )
			{
				// Only 404, 422 and 401 try to read a JSON body such as {"error": "..."}. Every
				// other status gets the generic server-down text.
				case 404:
				case 422:
				case 401:
					try
					{
						// server might return error like this { "error":
						// "Some error occured" }
						// Use "Gson" to parse the result

						Map<String, String> result = new Gson().fromJson( new String( response.data ), new TypeToken<Map<String, String>>()
						{
						}.getType() );

						// If the body has no "error" key, or it fails to parse, the message falls
						// back to Volley's own message, which may be null.
						if ( result != null && result.containsKey( "error" ) )
						{
							strMessage = result.get( "error" );
						}
						else
						{
							strMessage = error.getMessage();
						}
						
					}
					catch ( Exception e )
					{
						// invalid data received from server
						strMessage = error.getMessage();
					}
					break;
				default:
					strMessage = context.getResources().getString( R.string.error_generic_server_down );
					break;
			}
		}
		else
		{
			// With no network response there is no status code, so the generic error text is used.
			strMessage = context.getResources().getString( R.string.error_generic_error );
		}

		return strMessage;
	}

}
