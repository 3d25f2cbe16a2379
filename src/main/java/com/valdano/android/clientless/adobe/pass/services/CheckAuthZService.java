/*
 * Checks authorization for one resource with a signed GET carrying requestor and resource as query
 * parameters plus DeviceParamsMixin's additions. The reply is decoded by an AuthZTokenDecoder
 * inside OkHttpCallback. The same decoder is used by GetAuthZTokenService; only the default URL
 * differs. The header factory must be set before get when the one-argument constructor was used.
 */
package com.valdano.android.clientless.adobe.pass.services;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.valdano.android.clientless.adobe.pass.data.decoders.AuthZTokenDecoder;
import com.valdano.android.clientless.adobe.pass.services.params.CheckAuthZParams;
import com.valdano.android.clientless.adobe.pass.services.utils.AuthHeaderFactory;
import com.valdano.android.clientless.adobe.pass.services.utils.DeviceParamsMixin;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.net.okhttp.OkHttpCallback;

public class CheckAuthZService extends AbstractService {
    public CheckAuthZService(OkHttpClient client) {
        super(client, "https://api.auth.adobe.com/api/v1/authorize", null);
    }

    public CheckAuthZService(OkHttpClient client,
                             String url,
                             AuthHeaderFactory authHeaderFactory) {
        super(client, url, authHeaderFactory);
    }

    public void get(CheckAuthZParams params, AsyncDataHandler handler) {
        // Anything thrown while parsing the URL, signing or queuing the call reaches the handler
        // as an error-and-finished dispatch; later HTTP results arrive through OkHttpCallback
        // instead.
        try {
            HttpUrl.Builder builder = HttpUrl.parse(getUrl()).newBuilder()
                .addQueryParameter("requestor", params.requestor)
                .addQueryParameter("resource", params.resource);

            DeviceParamsMixin.mixin(params, builder);

            Request request = getRequestBuilder().url(builder.build()).build();

            getClient().newCall(request).enqueue(new OkHttpCallback(handler, new AuthZTokenDecoder()));

        } catch (Throwable throwable) {
            if (handler != null) {
                handler.dispatchErrorAndFinished(throwable);
            }
        }
    }
}
