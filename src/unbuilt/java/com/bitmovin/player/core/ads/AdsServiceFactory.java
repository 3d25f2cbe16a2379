/*
 * Builds AdsService objects for dependency injection from three providers, which are stored once
 * and read again on every get(). newInstance is the single place that calls the AdsService
 * constructor.
 */
package com.bitmovin.player.core.ads;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.DrmStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for AdsService. Each get() pulls a fresh value from every provider, and the
 * arguments are passed in the order the AdsService constructor expects.
 */
public final class AdsServiceFactory implements Factory<AdsService> {
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<DrmStore> drmStoreProvider;
    private final Provider<AdsSession> adsSessionProvider;

    /**
     * The providers are only stored here and none of them is called, so building this factory
     * creates no dependencies.
     */
    public AdsServiceFactory(Provider<ScopeProvider> scopeProvider, Provider<DrmStore> drmStoreProvider, Provider<AdsSession> adsSessionProvider) {
        this.scopeProvider = scopeProvider;
        this.drmStoreProvider = drmStoreProvider;
        this.adsSessionProvider = adsSessionProvider;
    }

    public AdsService get() {
        // The providers are called left to right, scope first and adsSession last. If one of them
        // throws, no AdsService is constructed.
        return newInstance(this.scopeProvider.get(), this.drmStoreProvider.get(), this.adsSessionProvider.get());
    }

    public static AdsServiceFactory create(Provider<ScopeProvider> scopeProvider, Provider<DrmStore> drmStoreProvider, Provider<AdsSession> adsSessionProvider) {
        return new AdsServiceFactory(scopeProvider, drmStoreProvider, adsSessionProvider);
    }

    public static AdsService newInstance(ScopeProvider scopeProvider, DrmStore drmStore, AdsSession adsSession) {
        return new AdsService(scopeProvider, drmStore, adsSession);
    }
}
