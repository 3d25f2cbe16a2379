/*
 * Contract for building a result from a whole OkHttp Response, status and headers included; it may
 * throw any Throwable.
 */
package com.valdano.android.clientless.net.okhttp;

import com.squareup.okhttp.Response;

public interface IOkHttpResponseDecoder {
    Object decode(final Response object) throws Throwable;
}
