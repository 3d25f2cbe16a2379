/*
 * Fetches an authorization token for one resource with a signed GET whose query holds requestor,
 * resource and whatever DeviceParamsMixin adds from params. The reply is decoded by
 * AuthZTokenDecoder inside OkHttpCallback. Built with only a client, it uses its default URL and a
 * null header factory, which must be replaced before get.
 */
package com.valdano.android.clientless.adobe.pass.services;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.valdano.android.clientless.adobe.pass.data.decoders.AuthZTokenDecoder;
import com.valdano.android.clientless.adobe.pass.services.params.GetAuthZTokenParams;
import com.valdano.android.clientless.adobe.pass.services.utils.AuthHeaderFactory;
import com.valdano.android.clientless.adobe.pass.services.utils.DeviceParamsMixin;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.net.okhttp.OkHttpCallback;

public class GetAuthZTokenService extends AbstractService {
    public GetAuthZTokenService(OkHttpClient client) {
        super(client, "https://api.auth.adobe.com/api/v1/tokens/authz", null);
    }

    public GetAuthZTokenService(OkHttpClient client,
                                String url,
                                AuthHeaderFactory authHeaderFactory) {
        super(client, url, authHeaderFactory);
    }

    public void get(GetAuthZTokenParams params, AsyncDataHandler handler) {
        // A bad URL, missing factory or signing failure is caught here and passed to the handler's
        // error-and-finished dispatch, if a handler was given.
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
