/*
 * Requests a new registration code with a signed POST whose form body holds the optional app
 * version and registration URL, a ttl and the fields DeviceParamsMixin adds. RegCodeDecoder
 * decodes the reply inside OkHttpCallback. Failures before the call is queued go to the handler's
 * error dispatch.
 */
package com.valdano.android.clientless.adobe.pass.services;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.valdano.android.clientless.adobe.pass.data.decoders.RegCodeDecoder;
import com.valdano.android.clientless.adobe.pass.services.params.GetRegCodeParams;
import com.valdano.android.clientless.adobe.pass.services.utils.AuthHeaderFactory;
import com.valdano.android.clientless.adobe.pass.services.utils.DeviceParamsMixin;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.net.okhttp.OkHttpCallback;

public class GetRegCodeService extends AbstractService {
    /**
     * ttl bounds: default 30 * 60 = 1800, floor 10 * 60 = 600, ceiling 10 * 60 * 60 = 36000, in
     * the same unit as registrationLifespan.
     */
    private static final long DEFAULT_REG_CODE_TTL = 30 * 60;
    private static final long MAX_REG_CODE_TTL = 10 * 60 * 60;
    private static final long MIN_REG_CODE_TTL = 10 * 60;

    public GetRegCodeService(OkHttpClient client) {
        super(client, "https://api.auth.adobe.com/reggie/v1/${REQUESTOR}/regcode", null);
    }

    public GetRegCodeService(OkHttpClient client,
                             String url,
                             AuthHeaderFactory authHeaderFactory) {
        super(client, url, authHeaderFactory);
    }

    public void get(GetRegCodeParams params, AsyncDataHandler handler) {
        try {
            // Only ${REQUESTOR} is substituted.
            String url = getUrl().replace("${REQUESTOR}", params.requestor);

            FormEncodingBuilder builder = new FormEncodingBuilder();

            // Null optional fields are left out of the form rather than sent empty.
            if (params.appVersion != null) {
                builder.add("appVersion", params.appVersion);
            }

            if (params.registrationUrl != null) {
                builder.add("registrationUrl", params.registrationUrl);
            }

            // Zero means unset and sends 1800; any other value is clamped into 600..36000, so 120
            // becomes 600, 3600 stays 3600, 50000 becomes 36000 and a negative value becomes 600.
            if (params.registrationLifespan != 0) {
                builder.add("ttl", String.valueOf(Math.min(Math.max(params.registrationLifespan, MIN_REG_CODE_TTL), MAX_REG_CODE_TTL)));
            } else {
                builder.add("ttl", String.valueOf(DEFAULT_REG_CODE_TTL));
            }

            DeviceParamsMixin.mixin(params, builder);

            // The body is posted to the substituted URL, while the Authorization header is still
            // made for GET and the unsubstituted template.
            Request request = getRequestBuilder().url(url).post(builder.build()).build();

            getClient().newCall(request).enqueue(new OkHttpCallback(handler, new RegCodeDecoder()));

        } catch (Throwable throwable) {
            if (handler != null) {
                handler.dispatchErrorAndFinished(throwable);
            }
        }
    }
}
