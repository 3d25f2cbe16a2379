/*
 * Fetches the authentication token with a signed GET carrying the requestor and
 * DeviceParamsMixin's query parameters, decoding the reply with AuthNTokenDecoder inside
 * OkHttpCallback. AuthNManager configures this service and casts the success result to AuthNToken.
 * A ServiceException from the callback is what AuthNManager inspects for a 410 code.
 */
package com.valdano.android.clientless.adobe.pass.services;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.valdano.android.clientless.adobe.pass.data.decoders.AuthNTokenDecoder;
import com.valdano.android.clientless.adobe.pass.services.params.GetAuthNTokenParams;
import com.valdano.android.clientless.adobe.pass.services.utils.AuthHeaderFactory;
import com.valdano.android.clientless.adobe.pass.services.utils.DeviceParamsMixin;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.net.okhttp.OkHttpCallback;

public class GetAuthNTokenService extends AbstractService {
    public GetAuthNTokenService(OkHttpClient client) {
        super(client, "https://api.auth.adobe.com/api/v1/tokens/authn", null);
    }

    public GetAuthNTokenService(OkHttpClient client,
                                String url,
                                AuthHeaderFactory authHeaderFactory) {
        super(client, url, authHeaderFactory);
    }

    public void get(GetAuthNTokenParams params, AsyncDataHandler handler) {
        // Errors up to enqueue go to the handler's error-and-finished dispatch; a null handler
        // means they are dropped.
        try {
            HttpUrl.Builder builder = HttpUrl.parse(getUrl()).newBuilder()
                .addQueryParameter("requestor", params.requestor);

            DeviceParamsMixin.mixin(params, builder);

            Request request = getRequestBuilder().url(builder.build()).build();

            getClient().newCall(request).enqueue(new OkHttpCallback(handler, new AuthNTokenDecoder()));

        } catch (Throwable throwable) {
            if (handler != null) {
                handler.dispatchErrorAndFinished(throwable);
            }
        }
    }
}
