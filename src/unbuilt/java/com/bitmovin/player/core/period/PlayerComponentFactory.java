/*
 * Builds a PlayerComponent for dependency injection. The constructor stores the providers, and
 * get() takes one value from each and passes them through newInstance to the PlayerComponent
 * constructor in the same positional order. create is a static equivalent of the constructor, and
 * newInstance builds a component from values a caller already holds. Nothing is cached, so every
 * get() returns a new PlayerComponent made from whatever the providers return at that moment.
 */
package com.bitmovin.player.core.period;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.analytics.AnalyticsCollector;
import com.bitmovin.player.core.buffering.ClockSource;
import com.bitmovin.player.core.events.ComponentRegistry;
import com.bitmovin.player.core.media.StateStore;
import com.bitmovin.player.core.network.NetworkMonitor;
import com.bitmovin.player.core.scope.ScopeFactory;
import com.bitmovin.player.core.scope.ScopeHolder;
import com.bitmovin.player.core.session.PlaybackClock;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building PlayerComponent from ten providers, each resolved once per get().
 */
public final class PlayerComponentFactory implements Factory<PlayerComponent> {
    /**
     * Supplies the player UUID. It is the only String-typed provider, so its meaning rests on its
     * position, which is first in the constructor, in get() and in newInstance.
     */
    private final Provider<String> playerUuid;
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<PlaybackClock> playbackClock;
    private final Provider<ClockSource> clockSource;
    private final Provider<StateStore> stateStore;
    private final Provider<ScopeFactory> scopeFactory;
    private final Provider<AnalyticsCollector> analytics;
    private final Provider<ScopeHolder> scopeHolder;
    private final Provider<NetworkMonitor> networkMonitor;
    private final Provider<ComponentRegistry> componentRegistry;

    /**
     * The constructor only stores the providers and calls none of them, so a provider that throws
     * or returns null shows up at get(), not here.
     */
    public PlayerComponentFactory(Provider<String> playerUuid, Provider<ScopeProvider> scopeProvider,
            Provider<PlaybackClock> playbackClock, Provider<ClockSource> clockSource, Provider<StateStore> stateStore,
            Provider<ScopeFactory> scopeFactory, Provider<AnalyticsCollector> analytics, Provider<ScopeHolder> scopeHolder,
            Provider<NetworkMonitor> networkMonitor, Provider<ComponentRegistry> componentRegistry) {
        this.playerUuid = playerUuid;
        this.scopeProvider = scopeProvider;
        this.playbackClock = playbackClock;
        this.clockSource = clockSource;
        this.stateStore = stateStore;
        this.scopeFactory = scopeFactory;
        this.analytics = analytics;
        this.scopeHolder = scopeHolder;
        this.networkMonitor = networkMonitor;
        this.componentRegistry = componentRegistry;
    }

    /**
     * Java evaluates arguments left to right, so the providers are called in field order, from the
     * UUID to the registry. If one of them throws, the later ones are not called and no component
     * is built.
     */
    @Override
    public PlayerComponent get() {
        // The order here must match newInstance.
        return newInstance(playerUuid.get(), scopeProvider.get(), playbackClock.get(), clockSource.get(), stateStore.get(),
                scopeFactory.get(), analytics.get(), scopeHolder.get(), networkMonitor.get(), componentRegistry.get());
    }

    /**
     * provider through provider10 map to the constructor parameters in order. All ten parameter
     * types differ, so passing two providers in swapped positions fails to compile rather than
     * miswiring silently.
     */
    public static PlayerComponentFactory create(Provider<String> provider, Provider<ScopeProvider> provider2,
            Provider<PlaybackClock> provider3, Provider<ClockSource> provider4, Provider<StateStore> provider5,
            Provider<ScopeFactory> provider6, Provider<AnalyticsCollector> provider7, Provider<ScopeHolder> provider8,
            Provider<NetworkMonitor> provider9, Provider<ComponentRegistry> provider10) {
        return new PlayerComponentFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7,
                provider8, provider9, provider10);
    }

    /**
     * The arguments go to PlayerComponent unchanged and unchecked, so a null passed here reaches
     * that constructor as is.
     */
    public static PlayerComponent newInstance(String playerUuid, ScopeProvider scopeProvider,
            PlaybackClock playbackClock, ClockSource clockSource,
            StateStore stateStore, ScopeFactory scopeFactory, AnalyticsCollector analyticsCollector,
            ScopeHolder scopeHolder, NetworkMonitor networkMonitor, ComponentRegistry componentRegistry) {
        return new PlayerComponent(
                playerUuid,
                scopeProvider,
                playbackClock,
                clockSource,
                stateStore,
                scopeFactory,
                analyticsCollector,
                scopeHolder,
                networkMonitor,
                componentRegistry
        );
    }
}
