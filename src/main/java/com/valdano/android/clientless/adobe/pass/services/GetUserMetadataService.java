/*
 * Fetches user metadata with a signed GET carrying the requestor and DeviceParamsMixin's query
 * parameters. The response body is handed back through a plain StringDecoder rather than a typed
 * decoder, so callers parse it themselves. With the one-argument constructor the header factory
 * starts null and must be set before get.
 */
package com.valdano.android.clientless.adobe.pass.services;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.valdano.android.clientless.adobe.pass.services.params.GetUserMetadataParams;
import com.valdano.android.clientless.adobe.pass.services.utils.AuthHeaderFactory;
import com.valdano.android.clientless.adobe.pass.services.utils.DeviceParamsMixin;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.net.StringDecoder;
import com.valdano.android.clientless.net.okhttp.OkHttpCallback;

public class GetUserMetadataService extends AbstractService {
    public GetUserMetadataService(OkHttpClient client) {
        super(client, "https://api.auth.adobe.com/api/v1/tokens/usermetadata", null);
    }

    public GetUserMetadataService(OkHttpClient client,
                                  String url,
                                  AuthHeaderFactory authHeaderFactory) {
        super(client, url, authHeaderFactory);
    }

    public void get(GetUserMetadataParams params, AsyncDataHandler handler) {
        // A bad URL, missing factory or signing failure is caught here and sent to the handler's
        // error-and-finished dispatch; a null handler drops it.
        try {
            HttpUrl.Builder builder = HttpUrl.parse(getUrl()).newBuilder()
                .addQueryParameter("requestor", params.requestor);

            DeviceParamsMixin.mixin(params, builder);

            Request request = getRequestBuilder().url(builder.build()).build();

            getClient().newCall(request).enqueue(new OkHttpCallback(handler, new StringDecoder()));

        } catch (Throwable throwable) {
            if (handler != null) {
                handler.dispatchErrorAndFinished(throwable);
            }
        }
    }
}
