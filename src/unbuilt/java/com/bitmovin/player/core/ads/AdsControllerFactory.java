package com.bitmovin.player.core.ads;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.playback.PlaybackSession;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for AdsController. Each get() reads all three providers again, so any scoping is
 * decided by those providers and not here.
 */
public final class AdsControllerFactory implements Factory<AdsController> {
    private final Provider<PlaybackSession> managerProvider;
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<PlayerConfig> configProvider;

    public AdsControllerFactory(Provider<PlaybackSession> managerProvider, Provider<ScopeProvider> scopeProvider, Provider<PlayerConfig> configProvider) {
        this.managerProvider = managerProvider;
        this.scopeProvider = scopeProvider;
        this.configProvider = configProvider;
    }

    public AdsController get() {
        return newInstance(this.managerProvider.get(), this.scopeProvider.get(), this.configProvider.get());
    }

    public static AdsControllerFactory create(Provider<PlaybackSession> managerProvider, Provider<ScopeProvider> scopeProvider, Provider<PlayerConfig> configProvider) {
        return new AdsControllerFactory(managerProvider, scopeProvider, configProvider);
    }

    /**
     * The argument order must match the AdsController constructor, which is PlaybackSession, then
     * ScopeProvider, then PlayerConfig.
     */
    public static AdsController newInstance(PlaybackSession manager, ScopeProvider scopeProvider, PlayerConfig configProvider) {
        return new AdsController(manager, scopeProvider, configProvider);
    }
}
