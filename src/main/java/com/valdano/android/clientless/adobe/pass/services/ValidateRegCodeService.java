package com.valdano.android.clientless.adobe.pass.services;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.valdano.android.clientless.adobe.pass.data.decoders.RegCodeDecoder;
import com.valdano.android.clientless.adobe.pass.services.params.ValidateRegCodeParams;
import com.valdano.android.clientless.adobe.pass.services.utils.AuthHeaderFactory;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.net.okhttp.OkHttpCallback;

/**
 * Fetches a registration code by filling the requestor and code into the URL template.
 */
public class ValidateRegCodeService extends AbstractService {


	/**
	 * Use this function to create a ValidateRegCodeService object.<br><br>
	 * 
	 * @param client - The HTTP client used by the service.
	 */
	public ValidateRegCodeService(OkHttpClient client) {
		this(client, "https://api.auth.adobe.com/reggie/v1/${REQUESTOR}/regcode/${REG_CODE}", null);
	}

	/**
	 * Creates the service with a custom URL and auth header factory. See ValidateRegCodeService(client).
	 */
	public ValidateRegCodeService(OkHttpClient client, String url, AuthHeaderFactory authHeaderFactory) {
		super(client, url, authHeaderFactory);
	}

	/**
	 * Gets the validation state of a registration code. 
	 */
	public void get(ValidateRegCodeParams params, AsyncDataHandler dataHandler) {
		try {
			// Values are substituted as given, without URL encoding; a null requestor or code
			// throws and is reported to the handler.
			String serviceUrl = getUrl().replace("${REQUESTOR}", params.requestor)
					                    .replace("${REG_CODE}",  params.code);
			
			// No method is set, so the request is a GET.
			Request request = getRequestBuilder().url(serviceUrl)
					                             .build();
			
			getClient().newCall(request).enqueue(new OkHttpCallback(dataHandler, new RegCodeDecoder()));
			
		}
		catch (Throwable t) {
			if (dataHandler != null) {
				dataHandler.dispatchErrorAndFinished(t);
			}
		}
	}
}
