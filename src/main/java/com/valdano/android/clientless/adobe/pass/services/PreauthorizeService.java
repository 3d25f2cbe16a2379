package com.valdano.android.clientless.adobe.pass.services;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.valdano.android.clientless.adobe.pass.services.decoders.PreauthorizeResponseDecoder;
import com.valdano.android.clientless.adobe.pass.services.params.PreauthorizeParams;
import com.valdano.android.clientless.adobe.pass.services.utils.AuthHeaderFactory;
import com.valdano.android.clientless.adobe.pass.services.utils.DeviceParamsMixin;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.net.okhttp.OkHttpCallback;

/**
 * Posts requestor and resource as a form and decodes a map of resource ids to authorization flags.
 */
public class PreauthorizeService extends AbstractService {


	/**
	 * Use this function to create a PreauthorizeService object.<br><br>
	 * 
	 * @param client - The HTTP client used by the service.
	 */
	public PreauthorizeService(OkHttpClient client) {
		this(client, "https://api.auth.adobe.com/api/v1/preauthorize", null);
	}

	/**
	 * Creates the service with a custom URL and auth header factory. See PreauthorizeService(client).
	 */
	public PreauthorizeService(OkHttpClient client, String url, AuthHeaderFactory authHeaderFactory) {
		super(client, url, authHeaderFactory);
	}

	/**
	 * Checks whether the user has authorized the given resource.
	 */
	public void get(PreauthorizeParams params, AsyncDataHandler dataHandler) {
		// Errors raised before the call is enqueued reach the handler; with a null handler they
		// are dropped.
		try {
			FormEncodingBuilder formBuilder = new FormEncodingBuilder().add("requestor", params.requestor)
		                                                               .add("resource",  params.resource);
			
			// Device fields are added to the same form body after requestor and resource.
			DeviceParamsMixin.mixin(params, formBuilder);
			
			Request request = getRequestBuilder().url(getUrl())
			                                     .post(formBuilder.build())
			                                     .build();
			
			// The decoder requires status 200 and a JSON "resources" array.
			getClient().newCall(request).enqueue(new OkHttpCallback(dataHandler, new PreauthorizeResponseDecoder()));
			
			
		}
		catch (Throwable t) {
			if (dataHandler != null) {
				dataHandler.dispatchErrorAndFinished(t);
			}
		}
	}
}
