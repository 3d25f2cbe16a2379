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
    private final Provider<DrmStore> loaderProvider;
    private final Provider<AdsSession> sessionProvider;

    public AdsServiceFactory(Provider<ScopeProvider> scopeProvider, Provider<DrmStore> loaderProvider, Provider<AdsSession> sessionProvider) {
        this.scopeProvider = scopeProvider;
        this.loaderProvider = loaderProvider;
        this.sessionProvider = sessionProvider;
    }

    public AdsService get() {
        return newInstance(this.scopeProvider.get(), this.loaderProvider.get(), this.sessionProvider.get());
    }

    public static AdsServiceFactory create(Provider<ScopeProvider> scopeProvider, Provider<DrmStore> loaderProvider, Provider<AdsSession> sessionProvider) {
        return new AdsServiceFactory(scopeProvider, loaderProvider, sessionProvider);
    }

    /**
     * The DrmStore argument is named loaderProvider and the AdsSession argument sessionProvider,
     * but both are plain instances rather than providers.
     */
    public static AdsService newInstance(ScopeProvider scopeProvider, DrmStore loaderProvider, AdsSession sessionProvider) {
        return new AdsService(scopeProvider, loaderProvider, sessionProvider);
    }
}
