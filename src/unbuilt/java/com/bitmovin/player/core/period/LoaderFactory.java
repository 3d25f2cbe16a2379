/*
 * Dagger factory that builds an HttpLoader from an HttpClientFactory. get takes an
 * HttpClientFactory from the provider on every call and passes it to newInstance, which constructs
 * a new HttpLoader each time. create only wraps the provider in a new factory.
 */
package com.bitmovin.player.core.period;

import com.bitmovin.player.core.media.HttpClientFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get call builds a new HttpLoader; this class keeps no instance between calls.
 */
public final class LoaderFactory implements Factory<HttpLoader> {
    private final Provider<HttpClientFactory> provider;

    public LoaderFactory(Provider<HttpClientFactory> provider) {
        this.provider = provider;
    }

    @Override
    public HttpLoader get() {
        return newInstance(provider.get());
    }

    public static LoaderFactory create(Provider<HttpClientFactory> provider) {
        return new LoaderFactory(provider);
    }

    public static HttpLoader newInstance(HttpClientFactory httpClientFactory) {
        return new HttpLoader(httpClientFactory);
    }
}
