/*
 * Dagger factory that wraps the Android Context from its provider in a new ContextHolder on every
 * get. Which context is held depends entirely on what the provider returns.
 */
package com.bitmovin.player.core.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextFactory implements Factory<ContextHolder> {
    private final Provider<Context> contextProvider;

    public ContextFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override // javax.inject.Provider
    public ContextHolder get() {
        return newInstance(this.contextProvider.get());
    }

    public static ContextFactory create(Provider<Context> provider) {
        return new ContextFactory(provider);
    }

    /**
     * Static path used by get, for callers that already hold a Context.
     */
    public static ContextHolder newInstance(Context context) {
        return new ContextHolder(context);
    }
}
