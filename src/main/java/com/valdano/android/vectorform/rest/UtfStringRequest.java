/*
 * Overrides only the body decoding of a Volley string request; everything else is inherited.
 */
package com.valdano.android.vectorform.rest;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * A string request that reads the body as UTF-8 whatever charset the server names.
 */
public class UtfStringRequest extends StringRequest
{
	public UtfStringRequest( int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener )
	{
		super( method, url, listener, errorListener );
	}

	@Override
	protected Response<String> parseNetworkResponse( NetworkResponse response )
	{
		// The charset of the response headers is ignored; bytes that are not valid UTF-8 turn into
		// replacement characters.
		String parsed = new String( response.data, StandardCharsets.UTF_8 );
		// Cache headers are still parsed, so Volley caching applies as for a plain StringRequest.
		return Response.success( parsed, HttpHeaderParser.parseCacheHeaders( response ) );
	}
}
