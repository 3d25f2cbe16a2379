package com.valdano.android.clientless.adobe.pass.services.decoders;

import com.squareup.okhttp.Response;
import com.valdano.android.clientless.net.okhttp.IOkHttpResponseDecoder;

/**
 * Base for decoders that judge a response by status code and read the whole body as a string.
 */
public abstract class AbstractResponseDecoder implements IOkHttpResponseDecoder {


	public final static int STATUS_CODE_OK         = 200;
	public final static int STATUS_CODE_CREATED    = 201;
	public final static int STATUS_CODE_NO_CONTENT = 204;
	
	/**
	 * Unpacks the response into a status code, message, and string payload.
	 */
	@Override
	public Object decode(Response response) throws Throwable {
		// The body is read fully into memory even when the subclass ignores it.
		return decode(response.code(), response.message(), response.body().string());
	}

	/**
	 * This function should be implemented by extending classes.
	 */
	protected abstract Object decode(int code, String message, String payload) throws Throwable;
}
