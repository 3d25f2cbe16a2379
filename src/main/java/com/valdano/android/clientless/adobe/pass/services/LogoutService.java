package com.valdano.android.clientless.adobe.pass.services;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.valdano.android.clientless.adobe.pass.services.decoders.EmptyStringDecoder;
import com.valdano.android.clientless.adobe.pass.services.params.LogoutParams;
import com.valdano.android.clientless.adobe.pass.services.utils.AuthHeaderFactory;
import com.valdano.android.clientless.adobe.pass.services.utils.DeviceParamsMixin;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.net.okhttp.OkHttpCallback;

/**
 * Issues a DELETE to the logout endpoint; completion is reported through the data handler, never
 * by return value.
 */
public class LogoutService extends AbstractService {


	/**
	 * Use this function to create a LogoutService object.<br><br>
	 * 
	 * @param client - The HTTP client used by the service.
	 */
	public LogoutService(OkHttpClient client) {
		this(client, "https://api.auth.adobe.com/api/v1/logout", null);
	}

	/**
	 * Creates the service with a custom URL and auth header factory. See LogoutService(client).
	 */
	public LogoutService(OkHttpClient client, String url, AuthHeaderFactory authHeaderFactory) {
		super(client, url, authHeaderFactory);
	}

	/**
	 * Logs the user out for the given resource. Succeeds on a 204 response.
	 */
	public void get(LogoutParams params, AsyncDataHandler dataHandler) {
		// Any failure while building the request, such as null params or an unparsable URL, is
		// sent to the handler instead of thrown.
		try {
			// The resource goes in the query string because a DELETE carries no form body here.
			HttpUrl.Builder urlBuilder = HttpUrl.parse(getUrl()).newBuilder()
											    .addQueryParameter("resource", params.resource);
			
			DeviceParamsMixin.mixin(params, urlBuilder);
			
			Request request = getRequestBuilder().delete()
										         .url(urlBuilder.build())
							                     .build();
			
			// Only a 204 status counts as success; any other code becomes a ServiceException.
			getClient().newCall(request)
					   .enqueue(new OkHttpCallback(dataHandler, new EmptyStringDecoder(204)));
			
			
		}
		catch (Throwable t) {
			if (dataHandler != null) {
				dataHandler.dispatchErrorAndFinished(t);
			}
		}
	}
}
