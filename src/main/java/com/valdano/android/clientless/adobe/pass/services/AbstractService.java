/*
 * Base for the HTTP services: it holds the OkHttp client, the target URL and the header factory,
 * and builds a request carrying a signed Authorization header. Subclasses call getUrl,
 * getRequestBuilder and getClient inside their own get methods, so the factory and URL must be set
 * first.
 */
package com.valdano.android.clientless.adobe.pass.services;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.valdano.android.clientless.adobe.pass.services.utils.AuthHeaderFactory;

import java.security.SignatureException;

public abstract class AbstractService {
    private OkHttpClient client;
    private AuthHeaderFactory authHeaderFactory;
    private String url;

    public AbstractService(OkHttpClient client,
                           String url,
                           AuthHeaderFactory authHeaderFactory) {
        this.client = client;
        this.url = url;
        this.authHeaderFactory = authHeaderFactory;
    }

    public AbstractService authHeaderFactory(AuthHeaderFactory factory) {
        authHeaderFactory = factory;
        return this;
    }

    public AbstractService client(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public AuthHeaderFactory getAuthHeaderFactory() {
        return authHeaderFactory;
    }

    public Request.Builder getRequestBuilder() throws SignatureException {

        // The header is always created for GET and the stored URL as it is, before any query or
        // substitution a subclass adds; with no factory set this throws.
        return new Request.Builder()
            .addHeader("Authorization", authHeaderFactory.create("GET", url))
            .addHeader("Accept", "application/json; q=0.5");
    }

    public String getUrl() {
        return url;
    }

    public AbstractService url(String url) {
        this.url = url;
        return this;
    }
}
