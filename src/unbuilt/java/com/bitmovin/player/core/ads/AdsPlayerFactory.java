package com.bitmovin.player.core.ads;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.addata.AdDataStore;
import com.bitmovin.player.core.adsource.AdSourceStore;
import com.bitmovin.player.core.advertising.AdViewGroupHolder;
import com.bitmovin.player.core.advertising.InternalAdConfig;
import com.bitmovin.player.core.events.DrmStore;
import com.bitmovin.player.core.playback.PlaybackSession;
import com.bitmovin.player.core.wrapper.AdsWrapper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for ImaAdsCoordinator with fifteen dependencies. Several field names do not match
 * their types: eventsProvider supplies PlaybackSession, loaderProvider DrmStore,
 * adsManagerProvider AdDataStore, playerProvider InternalAdConfig, tagProvider AdViewGroupHolder,
 * adsContainerProvider AdsSession, callbackProvider AdsPlayerAttachment, adsControllerProvider
 * AdsManagerController, controllerProvider AdsController and reportProvider AdsLoaderController.
 * Go by the types when rewiring.
 */
public final class AdsPlayerFactory implements Factory<ImaAdsCoordinator> {
    private final Provider<ImaDependencyFactory> adsFactory;
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<PlaybackSession> eventsProvider;
    private final Provider<DrmStore> loaderProvider;
    private final Provider<AdDataStore> adsManagerProvider;
    private final Provider<PlayerConfig> configProvider;
    private final Provider<InternalAdConfig> playerProvider;
    private final Provider<AdSourceStore> sourceProvider;
    private final Provider<AdsWrapper> adsWrapperProvider;
    private final Provider<AdViewGroupHolder> tagProvider;
    private final Provider<AdsSession> adsContainerProvider;
    private final Provider<AdsPlayerAttachment> callbackProvider;
    private final Provider<AdsManagerController> adsControllerProvider;
    private final Provider<AdsController> controllerProvider;
    private final Provider<AdsLoaderController> reportProvider;

    public AdsPlayerFactory(Provider<ImaDependencyFactory> adsFactory, Provider<ScopeProvider> scopeProvider, Provider<PlaybackSession> eventsProvider, Provider<DrmStore> loaderProvider, Provider<AdDataStore> adsManagerProvider, Provider<PlayerConfig> configProvider, Provider<InternalAdConfig> playerProvider, Provider<AdSourceStore> sourceProvider, Provider<AdsWrapper> adsWrapperProvider, Provider<AdViewGroupHolder> tagProvider, Provider<AdsSession> adsContainerProvider, Provider<AdsPlayerAttachment> callbackProvider, Provider<AdsManagerController> adsControllerProvider, Provider<AdsController> controllerProvider, Provider<AdsLoaderController> reportProvider) {
        this.adsFactory = adsFactory;
        this.scopeProvider = scopeProvider;
        this.eventsProvider = eventsProvider;
        this.loaderProvider = loaderProvider;
        this.adsManagerProvider = adsManagerProvider;
        this.configProvider = configProvider;
        this.playerProvider = playerProvider;
        this.sourceProvider = sourceProvider;
        this.adsWrapperProvider = adsWrapperProvider;
        this.tagProvider = tagProvider;
        this.adsContainerProvider = adsContainerProvider;
        this.callbackProvider = callbackProvider;
        this.adsControllerProvider = adsControllerProvider;
        this.controllerProvider = controllerProvider;
        this.reportProvider = reportProvider;
    }

    /**
     * Every provider is read on each call, so one get() may create several objects, depending on
     * how the providers are scoped.
     */
    public ImaAdsCoordinator get() {
        return newInstance(this.adsFactory.get(), this.scopeProvider.get(), this.eventsProvider.get(), this.loaderProvider.get(), this.adsManagerProvider.get(), this.configProvider.get(), this.playerProvider.get(), this.sourceProvider.get(), this.adsWrapperProvider.get(), this.tagProvider.get(), this.adsContainerProvider.get(), this.callbackProvider.get(), this.adsControllerProvider.get(), this.controllerProvider.get(), this.reportProvider.get());
    }

    public static AdsPlayerFactory create(Provider<ImaDependencyFactory> adsFactory, Provider<ScopeProvider> scopeProvider, Provider<PlaybackSession> eventsProvider, Provider<DrmStore> loaderProvider, Provider<AdDataStore> adsManagerProvider, Provider<PlayerConfig> configProvider, Provider<InternalAdConfig> playerProvider, Provider<AdSourceStore> sourceProvider, Provider<AdsWrapper> adsWrapperProvider, Provider<AdViewGroupHolder> tagProvider, Provider<AdsSession> adsContainerProvider, Provider<AdsPlayerAttachment> callbackProvider, Provider<AdsManagerController> adsControllerProvider, Provider<AdsController> controllerProvider, Provider<AdsLoaderController> reportProvider) {
        return new AdsPlayerFactory(adsFactory, scopeProvider, eventsProvider, loaderProvider, adsManagerProvider, configProvider, playerProvider, sourceProvider, adsWrapperProvider, tagProvider, adsContainerProvider, callbackProvider, adsControllerProvider, controllerProvider, reportProvider);
    }

    /**
     * The parameter order must stay identical to the ImaAdsCoordinator constructor. Several
     * adjacent parameters have distinct types, so a reordering mistake fails at compile time, but
     * the misleading names give no such protection.
     */
    public static ImaAdsCoordinator newInstance(ImaDependencyFactory adsFactory, ScopeProvider scopeProvider, PlaybackSession eventsProvider, DrmStore loaderProvider, AdDataStore adsManagerProvider, PlayerConfig configProvider, InternalAdConfig playerProvider, AdSourceStore sourceProvider, AdsWrapper adsWrapperProvider, AdViewGroupHolder tagProvider, AdsSession adsContainerProvider, AdsPlayerAttachment callbackProvider, AdsManagerController adsControllerProvider, AdsController controllerProvider, AdsLoaderController reportProvider) {
        return new ImaAdsCoordinator(adsFactory, scopeProvider, eventsProvider, loaderProvider, adsManagerProvider, configProvider, playerProvider, sourceProvider, adsWrapperProvider, tagProvider, adsContainerProvider, callbackProvider, adsControllerProvider, controllerProvider, reportProvider);
    }
}
