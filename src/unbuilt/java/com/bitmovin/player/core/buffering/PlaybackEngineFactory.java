/*
 * Builds PlaybackEngine objects for Dagger. The constructor or create stores ten providers. Each
 * get() pulls one value from each provider and hands them to newInstance, which calls the
 * PlaybackEngine constructor. The only state is the ten final provider fields, which are set once.
 * The only order of calls needed is to build the factory before calling get().
 */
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

public final class PlaybackEngineFactory implements Factory<PlaybackEngine> {
    /**
     * Field declaration order differs from constructor parameter order, so match fields to
     * parameters by type and name, not by position.
     */
    private final Provider<Context> contextProvider;
    private final Provider<BandwidthMeterWrapper> bandwidthMeterWrapperProvider;
    private final Provider<PlayerStateStore> stateStoreProvider;
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<DrmStore> drmStoreProvider;
    private final Provider<NetworkMonitor> networkMonitorProvider;
    private final Provider<PlayerLoadControl> playerLoadControlProvider;
    private final Provider<PlayerContract> playerContractProvider;
    private final Provider<PlayerCore> playerCoreProvider;
    private final Provider<PlaybackSettings> playbackSettingsProvider;

    /**
     * Parameter order is positional for generated wiring: provider9 is the BandwidthMeterWrapper,
     * placed after PlayerCore, and provider10 supplies PlaybackSettings.
     */
    public PlaybackEngineFactory(Provider<Context> provider, Provider<PlayerStateStore> provider2, Provider<ScopeProvider> provider3, Provider<DrmStore> provider4, Provider<NetworkMonitor> provider5, Provider<PlayerLoadControl> provider6, Provider<PlayerContract> provider7, Provider<PlayerCore> provider8, Provider<BandwidthMeterWrapper> provider9, Provider<PlaybackSettings> provider10) {
        // Each assignment pairs a parameter with the field of the same Provider type. Because
        // several types are interfaces or framework classes, a misplaced assignment here could
        // still compile if the generic types happened to line up.
        this.contextProvider = provider;
        this.stateStoreProvider = provider2;
        this.scopeProvider = provider3;
        this.drmStoreProvider = provider4;
        this.networkMonitorProvider = provider5;
        this.playerLoadControlProvider = provider6;
        this.playerContractProvider = provider7;
        this.playerCoreProvider = provider8;
        this.bandwidthMeterWrapperProvider = provider9;
        this.playbackSettingsProvider = provider10;
    }

    /**
     * Java evaluates the arguments left to right. If any provider's get() throws, the exception
     * propagates, the providers after it are never called, and no engine is built.
     */
    @Override // javax.inject.Provider
    public PlaybackEngine get() {
        // Each get() resolves all ten providers anew and builds a new engine, with arguments in
        // newInstance order.
        return newInstance(this.contextProvider.get(), this.stateStoreProvider.get(), this.scopeProvider.get(), this.drmStoreProvider.get(), this.networkMonitorProvider.get(), this.playerLoadControlProvider.get(), this.playerContractProvider.get(), this.playerCoreProvider.get(), this.bandwidthMeterWrapperProvider.get(), this.playbackSettingsProvider.get());
    }

    /**
     * Must keep the same parameter order as the constructor it forwards to.
     */
    public static PlaybackEngineFactory create(Provider<Context> provider, Provider<PlayerStateStore> provider2, Provider<ScopeProvider> provider3, Provider<DrmStore> provider4, Provider<NetworkMonitor> provider5, Provider<PlayerLoadControl> provider6, Provider<PlayerContract> provider7, Provider<PlayerCore> provider8, Provider<BandwidthMeterWrapper> provider9, Provider<PlaybackSettings> provider10) {
        // Only wraps the providers and resolves none of them, so nothing is created or checked for
        // null until get() runs.
        return new PlaybackEngineFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10);
    }

    /**
     * Argument order mirrors the PlaybackEngine constructor; swapping same-typed positions would
     * not fail to compile.
     */
    public static PlaybackEngine newInstance(Context context, PlayerStateStore stateStore, ScopeProvider scopeProvider, DrmStore drmStore, NetworkMonitor networkMonitor, PlayerLoadControl playerLoadControl, PlayerContract playerContract, PlayerCore playerCore, BandwidthMeterWrapper bandwidthMeterWrapper, PlaybackSettings playbackSettings) {
        // Returns a new engine on every call because this class keeps no instance. Any reuse of a
        // single engine must come from whatever wraps this factory.
        return new PlaybackEngine(context, stateStore, scopeProvider, drmStore, networkMonitor, playerLoadControl, playerContract, playerCore, bandwidthMeterWrapper, playbackSettings);
    }
}
