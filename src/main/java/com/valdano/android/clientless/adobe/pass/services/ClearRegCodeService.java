/*
 * Deletes a registration code with a signed DELETE request, filling the requestor and code into
 * the URL template's two placeholders. The response goes to OkHttpCallback with an
 * EmptyStringDecoder built with 204. No query string is added and DeviceParamsMixin is not used.
 */
package com.valdano.android.clientless.adobe.pass.services;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.valdano.android.clientless.adobe.pass.services.decoders.EmptyStringDecoder;
import com.valdano.android.clientless.adobe.pass.services.params.ClearRegCodeParams;
import com.valdano.android.clientless.adobe.pass.services.utils.AuthHeaderFactory;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.net.okhttp.OkHttpCallback;

public class ClearRegCodeService extends AbstractService {
    public ClearRegCodeService(OkHttpClient client) {
        super(client, "https://api.auth.adobe.com/reggie/v1/${REQUESTOR}/regcode/${REG_CODE}", null);
    }

    public ClearRegCodeService(OkHttpClient client,
                               String url,
                               AuthHeaderFactory authHeaderFactory) {
        super(client, url, authHeaderFactory);
    }

    public void get(ClearRegCodeParams params, AsyncDataHandler handler) {
        try {
            // String.replace swaps every occurrence; a null requestor or code throws here and is
            // reported by the catch below, and a URL without the placeholders is used unchanged.
            String url = getUrl().replace("${REQUESTOR}", params.requestor)
                .replace("${REG_CODE}", params.code);

            Request request = getRequestBuilder()
                .url(url)
                .delete()
                .build();

            getClient().newCall(request).enqueue(new OkHttpCallback(handler, new EmptyStringDecoder(204)));

        } catch (Throwable throwable) {
            if (handler != null) {
                handler.dispatchErrorAndFinished(throwable);
            }
        }
    }
}
