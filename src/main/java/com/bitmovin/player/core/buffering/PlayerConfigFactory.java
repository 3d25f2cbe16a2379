/*
 * Dagger factory that builds a new FallbackLoadErrorHandlingPolicy from the PlayerConfig its
 * provider yields. get asks the provider again on each call, so each policy gets whatever config
 * the provider returns at that moment.
 */
package com.bitmovin.player.core.buffering;

import com.bitmovin.player.api.PlayerConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerConfigFactory implements Factory<FallbackLoadErrorHandlingPolicy> {
    private final Provider<PlayerConfig> configProvider;

    public PlayerConfigFactory(Provider<PlayerConfig> provider) {
        this.configProvider = provider;
    }

    @Override // javax.inject.Provider
    public FallbackLoadErrorHandlingPolicy get() {
        return newInstance(this.configProvider.get());
    }

    public static PlayerConfigFactory create(Provider<PlayerConfig> provider) {
        return new PlayerConfigFactory(provider);
    }

    /**
     * Static path used by get, and usable directly when a config is already at hand.
     */
    public static FallbackLoadErrorHandlingPolicy newInstance(PlayerConfig playerConfig) {
        return new FallbackLoadErrorHandlingPolicy(playerConfig);
    }
}
