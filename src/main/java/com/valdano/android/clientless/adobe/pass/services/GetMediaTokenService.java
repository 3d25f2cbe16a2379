/*
 * Fetches a media token for one resource with a signed GET whose query holds requestor, resource
 * and DeviceParamsMixin's parameters. MediaTokenDecoder turns the reply into the result handed to
 * the handler by OkHttpCallback. With the one-argument constructor the header factory starts null
 * and must be set through authHeaderFactory before get.
 */
package com.valdano.android.clientless.adobe.pass.services;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.valdano.android.clientless.adobe.pass.data.decoders.MediaTokenDecoder;
import com.valdano.android.clientless.adobe.pass.services.params.GetMediaTokenParams;
import com.valdano.android.clientless.adobe.pass.services.utils.AuthHeaderFactory;
import com.valdano.android.clientless.adobe.pass.services.utils.DeviceParamsMixin;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.net.okhttp.OkHttpCallback;

public class GetMediaTokenService extends AbstractService {
    public GetMediaTokenService(OkHttpClient client) {
        super(client, "https://api.auth.adobe.com/api/v1/tokens/media", null);
    }

    public GetMediaTokenService(OkHttpClient client,
                                String url,
                                AuthHeaderFactory authHeaderFactory) {
        super(client, url, authHeaderFactory);
    }

    public void get(GetMediaTokenParams params, AsyncDataHandler handler) {

        // Failures before the call is queued, such as HttpUrl.parse returning null for a bad URL,
        // reach the handler as an error-and-finished dispatch; a null handler swallows them.
        try {
            HttpUrl.Builder builder = HttpUrl.parse(getUrl()).newBuilder()
                .addQueryParameter("requestor", params.requestor)
                .addQueryParameter("resource", params.resource);

            DeviceParamsMixin.mixin(params, builder);


            Request request = getRequestBuilder().url(builder.build()).build();

            getClient().newCall(request).enqueue(new OkHttpCallback(handler, new MediaTokenDecoder()));

        } catch (Throwable throwable) {
            if (handler != null) {
                handler.dispatchErrorAndFinished(throwable);
            }
        }
    }
}
