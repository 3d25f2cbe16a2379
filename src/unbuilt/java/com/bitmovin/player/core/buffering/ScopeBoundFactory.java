/*
 * Builds ScopeBound objects for Dagger. The constructor or create stores three providers, and each
 * get() resolves them and passes the values to newInstance, which calls the ScopeBound
 * constructor. The only state is the three final provider fields.
 */
package com.bitmovin.player.core.buffering;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.player.PlayerContract;
import com.bitmovin.player.core.session.PlaybackSession;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building a new ScopeBound from three providers on every get().
 */
public final class ScopeBoundFactory implements Factory<ScopeBound> {
    /**
     * Declared in a different order than the constructor takes them, so keep assignments matched
     * by type.
     */
    private final Provider<PlaybackSession> playbackSessionProvider;
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<PlayerContract> playerContractProvider;

    /**
     * Positional order: scope, then player contract, then playback session.
     */
    public ScopeBoundFactory(Provider<ScopeProvider> provider, Provider<PlayerContract> provider2, Provider<PlaybackSession> provider3) {
        this.scopeProvider = provider;
        this.playerContractProvider = provider2;
        this.playbackSessionProvider = provider3;
    }

    @Override // javax.inject.Provider
    public ScopeBound get() {
        // Providers are called in order: scope, then contract, then session. If an earlier one
        // throws, the later ones are never called.
        return newInstance(this.scopeProvider.get(), this.playerContractProvider.get(), this.playbackSessionProvider.get());
    }

    public static ScopeBoundFactory create(Provider<ScopeProvider> provider, Provider<PlayerContract> provider2, Provider<PlaybackSession> provider3) {
        // Stores the providers without resolving them, so dependencies are created lazily on
        // get().
        return new ScopeBoundFactory(provider, provider2, provider3);
    }

    /**
     * Static form for callers already holding all three dependencies.
     */
    public static ScopeBound newInstance(ScopeProvider scopeProvider, PlayerContract playerContract, PlaybackSession playbackSession) {
        // Positions match the order get() supplies: scope, contract, session.
        return new ScopeBound(scopeProvider, playerContract, playbackSession);
    }
}
