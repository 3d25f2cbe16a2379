/*
 * Retrofit converter that returns an OkHttp response body as text via ResponseBody.string(), which
 * reads the whole body and closes it.
 */
package com.adobe.adobepass.accessenabler.models.legacy;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class AEStringResponseBodyConverter implements Converter<ResponseBody, String> {

    @Override
    public String convert(ResponseBody value) throws IOException {
        return value.string();
    }
}
