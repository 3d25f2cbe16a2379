/*
 * Checks authentication with a signed GET to the configured URL, adding the requestor as a query
 * parameter plus whatever DeviceParamsMixin takes from params. The response goes to OkHttpCallback
 * with an EmptyStringDecoder built with 200. The one-argument constructor leaves the header
 * factory null, so authHeaderFactory must be set before get.
 */
package com.valdano.android.clientless.adobe.pass.services;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.valdano.android.clientless.adobe.pass.services.decoders.EmptyStringDecoder;
import com.valdano.android.clientless.adobe.pass.services.params.CheckAuthNParams;
import com.valdano.android.clientless.adobe.pass.services.utils.AuthHeaderFactory;
import com.valdano.android.clientless.adobe.pass.services.utils.DeviceParamsMixin;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.net.okhttp.OkHttpCallback;

public class CheckAuthNService extends AbstractService {
    public CheckAuthNService(OkHttpClient client) {
        super(client, "https://api.auth.adobe.com/api/v1/checkauthn", null);
    }

    public CheckAuthNService(OkHttpClient client,
                             String url,
                             AuthHeaderFactory authHeaderFactory) {
        super(client, url, authHeaderFactory);
    }

    public void get(CheckAuthNParams params, AsyncDataHandler handler) {
        // Failures before the call is queued, such as an unparsable URL (HttpUrl.parse returns
        // null) or a missing factory, go to the handler's error-and-finished dispatch; with a null
        // handler they are dropped.
        try {
            HttpUrl.Builder builder = HttpUrl.parse(getUrl()).newBuilder()
                .addQueryParameter("requestor", params.requestor);

            DeviceParamsMixin.mixin(params, builder);

            Request request = getRequestBuilder().url(builder.build()).build();

            getClient().newCall(request).enqueue(new OkHttpCallback(handler, new EmptyStringDecoder(200)));

        } catch (Throwable throwable) {
            if (handler != null) {
                handler.dispatchErrorAndFinished(throwable);
            }
        }
    }
}
