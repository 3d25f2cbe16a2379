/*
 * Dagger factory that builds an AdsController from a PlaybackSession, a ScopeProvider and a
 * PlayerConfig, each taken from its own provider.
 */
package com.bitmovin.player.core.ads;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.playback.PlaybackSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdsControllerFactory implements Factory<AdsController> {
    /**
     * Supplies the PlaybackSession that becomes the controller's first constructor argument.
     */
    private final Provider<PlaybackSession> storeProvider;
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<PlayerConfig> configProvider;

    public AdsControllerFactory(Provider<PlaybackSession> storeProvider, Provider<ScopeProvider> scopeProvider, Provider<PlayerConfig> configProvider) {
        this.storeProvider = storeProvider;
        this.scopeProvider = scopeProvider;
        this.configProvider = configProvider;
    }

    /**
     * Resolves all three providers on every call, in session, scope, config order, and returns a
     * new controller each time.
     */
    public AdsController get() {
        return newInstance(this.storeProvider.get(), this.scopeProvider.get(), this.configProvider.get());
    }

    public static AdsControllerFactory create(Provider<PlaybackSession> storeProvider, Provider<ScopeProvider> scopeProvider, Provider<PlayerConfig> configProvider) {
        return new AdsControllerFactory(storeProvider, scopeProvider, configProvider);
    }

    /**
     * Skips the providers, for callers that already hold the three values.
     */
    public static AdsController newInstance(PlaybackSession store, ScopeProvider scopeProvider, PlayerConfig playerConfig) {
        return new AdsController(store, scopeProvider, playerConfig);
    }
}
