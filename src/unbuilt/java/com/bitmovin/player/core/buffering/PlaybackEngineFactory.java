package com.bitmovin.player.core.buffering;

import android.content.Context;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.datasource.BandwidthMeterWrapper;
import com.bitmovin.player.core.events.DrmStore;
import com.bitmovin.player.core.network.NetworkMonitor;
import com.bitmovin.player.core.player.PlayerContract;
import com.bitmovin.player.core.state.PlayerStateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Fields are matched to providers by their type argument, not by name, e.g. handlerProvider
 * supplies PlayerLoadControl.
 */
public final class PlaybackEngineFactory implements Factory<PlaybackEngine> {
    private final Provider<Context> contextProvider;
    private final Provider<BandwidthMeterWrapper> analyticsProvider;
    private final Provider<PlayerStateStore> eventBusProvider;
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<DrmStore> listenerProvider;
    private final Provider<NetworkMonitor> sessionProvider;
    private final Provider<PlayerLoadControl> handlerProvider;
    private final Provider<PlayerContract> trackerProvider;
    private final Provider<PlayerCore> bufferProvider;
    private final Provider<PlaybackSettings> timerProvider;

    /**
     * Parameter order is positional for generated wiring: provider9 is the BandwidthMeterWrapper,
     * placed after PlayerCore, and provider10 supplies PlaybackSettings.
     */
    public PlaybackEngineFactory(Provider<Context> provider, Provider<PlayerStateStore> provider2, Provider<ScopeProvider> provider3, Provider<DrmStore> provider4, Provider<NetworkMonitor> provider5, Provider<PlayerLoadControl> provider6, Provider<PlayerContract> provider7, Provider<PlayerCore> provider8, Provider<BandwidthMeterWrapper> provider9, Provider<PlaybackSettings> provider10) {
        this.contextProvider = provider;
        this.eventBusProvider = provider2;
        this.scopeProvider = provider3;
        this.listenerProvider = provider4;
        this.sessionProvider = provider5;
        this.handlerProvider = provider6;
        this.trackerProvider = provider7;
        this.bufferProvider = provider8;
        this.analyticsProvider = provider9;
        this.timerProvider = provider10;
    }

    @Override // javax.inject.Provider
    public PlaybackEngine get() {
        // Each get() resolves all ten providers anew and builds a new engine, with arguments in
        // newInstance order.
        return newInstance(this.contextProvider.get(), this.eventBusProvider.get(), this.scopeProvider.get(), this.listenerProvider.get(), this.sessionProvider.get(), this.handlerProvider.get(), this.trackerProvider.get(), this.bufferProvider.get(), this.analyticsProvider.get(), this.timerProvider.get());
    }

    /**
     * Must keep the same parameter order as the constructor it forwards to.
     */
    public static PlaybackEngineFactory create(Provider<Context> provider, Provider<PlayerStateStore> provider2, Provider<ScopeProvider> provider3, Provider<DrmStore> provider4, Provider<NetworkMonitor> provider5, Provider<PlayerLoadControl> provider6, Provider<PlayerContract> provider7, Provider<PlayerCore> provider8, Provider<BandwidthMeterWrapper> provider9, Provider<PlaybackSettings> provider10) {
        return new PlaybackEngineFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10);
    }

    /**
     * Argument order mirrors the PlaybackEngine constructor; swapping same-typed positions would
     * not fail to compile.
     */
    public static PlaybackEngine newInstance(Context context, PlayerStateStore stateStore, ScopeProvider scopeProvider, DrmStore drmStore, NetworkMonitor networkMonitor, PlayerLoadControl playerLoadControl, PlayerContract playerContract, PlayerCore playerCore, BandwidthMeterWrapper bandwidthMeterWrapper, PlaybackSettings playbackSettings) {
        return new PlaybackEngine(context, stateStore, scopeProvider, drmStore, networkMonitor, playerLoadControl, playerContract, playerCore, bandwidthMeterWrapper, playbackSettings);
    }
}
