/*
 * Retrofit converter factory that claims only String response types, so those calls receive the
 * body text unparsed.
 */
package com.adobe.adobepass.accessenabler.models.legacy;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands String responses to Retrofit as the raw body; every other type is left to the next
 * converter.
 */
public final class AEConverterFactory extends Converter.Factory {
    public static AEConverterFactory create() {
        return new AEConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit to try the next registered factory. That is how typed
        // responses such as AuthenticationToken reach a later converter.
        return type == String.class ? new AEStringResponseBodyConverter() : null;
    }
}
