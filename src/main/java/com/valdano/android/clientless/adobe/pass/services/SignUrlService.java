package com.valdano.android.clientless.adobe.pass.services;

import android.util.Base64;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.valdano.android.clientless.adobe.pass.services.decoders.PlaybackTokenResponseDecoder;
import com.valdano.android.clientless.adobe.pass.services.params.SignUrlParams;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.net.okhttp.OkHttpCallback;

/**
 * Posts a sign request; this service is built with no auth header factory and a plain request
 * builder.
 */
public class SignUrlService extends AbstractService {


	/**
	 * Use this function to create a SignUrlService object.<br><br>
	 * 
	 * @param client - The HTTP client used by the service.
	 */
	public SignUrlService(OkHttpClient client) {
		this(client, "https://sp.auth.adobe.com.turners/v1/sign");
	}

	/**
	 * Creates the service with a custom URL. See SignUrlService(client).
	 */
	public SignUrlService(OkHttpClient client, String url) {
		super(client, url, null);
	}

	/**
	 * Signs a playback URL with the given media token.<br><br>
	 * 
	 * The resource is sent Base64-encoded.
	 */
	public void get(SignUrlParams params, AsyncDataHandler dataHandler) {
		try {
			// Base64.DEFAULT wraps output with newlines, so the encoded resource may contain line
			// breaks inside the form value.
			String encodedResources = Base64.encodeToString(params.resource.getBytes("UTF-8"), Base64.DEFAULT);
			
			FormEncodingBuilder formBuilder = new FormEncodingBuilder().add("cdn",        params.cdn)
		                                                               .add("mediaToken", params.mediaToken)
		                                                               .add("resource",   encodedResources)
					                                                   .add("url",        params.url);
			
			// A fresh builder is used, so no auth header from getRequestBuilder is applied.
			Request request = new Request.Builder().url(getUrl())
			                                       .post(formBuilder.build())
			                                       .build();
	
			// Only status 200 succeeds; the raw response body is passed on as the result.
			getClient().newCall(request).enqueue(new OkHttpCallback(dataHandler, new PlaybackTokenResponseDecoder(200)));
			
		}
		catch (Throwable t) {
			if (dataHandler != null) {
				dataHandler.dispatchErrorAndFinished(t);
			}
		}
	}
}
