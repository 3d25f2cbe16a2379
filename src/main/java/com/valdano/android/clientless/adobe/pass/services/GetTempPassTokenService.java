/*
 * Requests a temporary pass token with a signed POST to the configured URL, building the form body
 * one field at a time and decoding the reply with TempPassTokenDecoder. Each field is added only
 * when its parameter is non-null, and several field names differ from the parameter names, for
 * example tempPassId is sent as mso_id and requestor as requestor_id. Device fields are written
 * here directly rather than through DeviceParamsMixin.
 */
package com.valdano.android.clientless.adobe.pass.services;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.valdano.android.clientless.adobe.pass.data.decoders.TempPassTokenDecoder;
import com.valdano.android.clientless.adobe.pass.services.params.GetTempPassTokenParams;
import com.valdano.android.clientless.adobe.pass.services.utils.AuthHeaderFactory;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.net.okhttp.OkHttpCallback;
import com.valdano.android.clientless.security.SHA1HashFactory;

public class GetTempPassTokenService extends AbstractService {
    public GetTempPassTokenService(OkHttpClient client) {
        super(client, "https://api.auth.adobe.com/api/v1/authenticate/freepreview", null);
    }

    public GetTempPassTokenService(OkHttpClient client,
                                   String url,
                                   AuthHeaderFactory authHeaderFactory) {
        super(client, url, authHeaderFactory);
    }

    public void get(GetTempPassTokenParams params, AsyncDataHandler handler) {
        try {
            FormEncodingBuilder builder = new FormEncodingBuilder();

            if (params.requestor != null) {
                builder.add("requestor_id", params.requestor);
            }

            if (params.tempPassId != null) {
                builder.add("mso_id", params.tempPassId);
            }

            if (params.domainName != null) {
                builder.add("domain_name", params.domainName);
            }

            // The device id is never sent as given: it goes through SHA1HashFactory.create first,
            // unlike the other fields.
            if (params.deviceId != null) {
                builder.add("deviceId", SHA1HashFactory.create(params.deviceId));
            }

            if (params.deviceType != null) {
                builder.add("deviceType", params.deviceType);
            }

            if (params.appId != null) {
                builder.add("appId", params.appId);
            }

            if (params.deviceUser != null) {
                builder.add("deviceUser", params.deviceUser);
            }

            // genericData is passed through unchanged as generic_data.
            if (params.genericData != null) {
                builder.add("generic_data", params.genericData);
            }

            // The URL is used as configured, with no query parameters or placeholder substitution.
            Request request = getRequestBuilder().url(getUrl()).post(builder.build()).build();

            getClient().newCall(request).enqueue(new OkHttpCallback(handler, new TempPassTokenDecoder()));

        } catch (Throwable throwable) {
            if (handler != null) {
                handler.dispatchErrorAndFinished(throwable);
            }
        }
    }
}
