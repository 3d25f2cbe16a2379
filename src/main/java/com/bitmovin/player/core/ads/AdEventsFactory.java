/*
 * Dagger factory that builds an AdEventRelayRegistry from a ScopeProvider. The instance path and
 * the static newInstance path both end in the same constructor call.
 */
package com.bitmovin.player.core.ads;

import com.bitmovin.player.base.internal.util.ScopeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdEventsFactory implements Factory<AdEventRelayRegistry> {
    private final Provider<ScopeProvider> scopeProvider;

    public AdEventsFactory(Provider<ScopeProvider> scopeProvider) {
        this.scopeProvider = scopeProvider;
    }

    /**
     * Asks the provider again on every call, so each result is a new registry.
     */
    public AdEventRelayRegistry get() {
        return newInstance(this.scopeProvider.get());
    }

    public static AdEventsFactory create(Provider<ScopeProvider> scopeProvider) {
        return new AdEventsFactory(scopeProvider);
    }

    public static AdEventRelayRegistry newInstance(ScopeProvider scopeProvider) {
        return new AdEventRelayRegistry(scopeProvider);
    }
}
