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
    private final Provider<String> playerUuid;
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<PlaybackClock> session;
    private final Provider<ClockSource> timer;
    private final Provider<StateStore> loader;
    private final Provider<ScopeFactory> event;
    private final Provider<AnalyticsCollector> analytics;
    private final Provider<ScopeHolder> time;
    private final Provider<NetworkMonitor> networkMonitor;
    private final Provider<ComponentRegistry> componentRegistry;

    public PlayerComponentFactory(Provider<String> playerUuid, Provider<ScopeProvider> scopeProvider,
            Provider<PlaybackClock> session, Provider<ClockSource> timer, Provider<StateStore> loader,
            Provider<ScopeFactory> event, Provider<AnalyticsCollector> analytics, Provider<ScopeHolder> time,
            Provider<NetworkMonitor> networkMonitor, Provider<ComponentRegistry> componentRegistry) {
        this.playerUuid = playerUuid;
        this.scopeProvider = scopeProvider;
        this.session = session;
        this.timer = timer;
        this.loader = loader;
        this.event = event;
        this.analytics = analytics;
        this.time = time;
        this.networkMonitor = networkMonitor;
        this.componentRegistry = componentRegistry;
    }

    @Override
    public PlayerComponent get() {
        // The order here must match newInstance; several field names differ from the parameter
        // they feed.
        return newInstance(playerUuid.get(), scopeProvider.get(), session.get(), timer.get(), loader.get(),
                event.get(), analytics.get(), time.get(), networkMonitor.get(), componentRegistry.get());
    }

    public static PlayerComponentFactory create(Provider<String> provider, Provider<ScopeProvider> provider2,
            Provider<PlaybackClock> provider3, Provider<ClockSource> provider4, Provider<StateStore> provider5,
            Provider<ScopeFactory> provider6, Provider<AnalyticsCollector> provider7, Provider<ScopeHolder> provider8,
            Provider<NetworkMonitor> provider9, Provider<ComponentRegistry> provider10) {
        return new PlayerComponentFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7,
                provider8, provider9, provider10);
    }

    /**
     * Fields map as session to playerViewClockSource, timer to playerViewStateClockSource, loader
     * to persistentMediaLoad, event to scopeFactory and time to sourceScopeHolder.
     */
    public static PlayerComponent newInstance(String playerUuid, ScopeProvider scopeProvider,
            PlaybackClock playerViewClockSource, ClockSource playerViewStateClockSource,
            StateStore persistentMediaLoad, ScopeFactory scopeFactory, AnalyticsCollector analyticsCollector,
            ScopeHolder sourceScopeHolder, NetworkMonitor networkMonitor, ComponentRegistry componentRegistry) {
        return new PlayerComponent(
                playerUuid,
                scopeProvider,
                playerViewClockSource,
                playerViewStateClockSource,
                persistentMediaLoad,
                scopeFactory,
                analyticsCollector,
                sourceScopeHolder,
                networkMonitor,
                componentRegistry
        );
    }
}
