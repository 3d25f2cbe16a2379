/*
 * Dagger factory for AdScopeController. On each get it resolves a ScopeProvider, PlaybackSession
 * and AdPlayerApi from its three providers, in that order, and builds a new controller, while
 * newInstance does the same for dependencies already at hand.
 */
package com.bitmovin.player.core.advertising;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.services.PlaybackSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdScopeFactory implements Factory {
    private final Provider scopeProvider;
    private final Provider playbackSession;
    private final Provider adPlayerApi;

    /**
     * The providers are positional and untyped: the first must yield a ScopeProvider, the second a
     * PlaybackSession and the third an AdPlayerApi.
     */
    public AdScopeFactory(Provider provider, Provider provider2, Provider provider3) {
        this.scopeProvider = provider;
        this.playbackSession = provider2;
        this.adPlayerApi = provider3;
    }

    @Override
    public AdScopeController get() {
        return newInstance((ScopeProvider) this.scopeProvider.get(), (PlaybackSession) this.playbackSession.get(), (AdPlayerApi) this.adPlayerApi.get());
    }

    public static AdScopeFactory create(Provider provider, Provider provider2, Provider provider3) {
        return new AdScopeFactory(provider, provider2, provider3);
    }

    public static AdScopeController newInstance(ScopeProvider scopeProvider, PlaybackSession playbackSession, AdPlayerApi adPlayerApi) {
        return new AdScopeController(scopeProvider, playbackSession, adPlayerApi);
    }
}
