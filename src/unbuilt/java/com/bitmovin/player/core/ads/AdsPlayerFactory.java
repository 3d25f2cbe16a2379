/*
 * Builds ImaAdsCoordinator objects for dependency injection. The fifteen providers are captured
 * once, through the constructor or the static create(), and then kept in final fields that are
 * never reassigned. Each get() asks every provider for one value and passes the values by position
 * to newInstance, which calls the coordinator constructor. The factory itself holds no other
 * state, so one instance can serve repeated get() calls; how many distinct dependency objects
 * those calls see depends only on the providers.
 */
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
 * Dagger factory for ImaAdsCoordinator with fifteen dependencies.
 */
public final class AdsPlayerFactory implements Factory<ImaAdsCoordinator> {
    /**
     * The fields are declared in the same order as the constructor parameters. get() reads them
     * and newInstance receives them in that same order, so adding a dependency means inserting it
     * at the matching position in all four places.
     */
    private final Provider<ImaDependencyFactory> adsFactory;
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<PlaybackSession> playbackSessionProvider;
    private final Provider<DrmStore> drmStoreProvider;
    private final Provider<AdDataStore> adDataStoreProvider;
    private final Provider<PlayerConfig> configProvider;
    private final Provider<InternalAdConfig> adConfigProvider;
    private final Provider<AdSourceStore> sourceProvider;
    private final Provider<AdsWrapper> adsWrapperProvider;
    private final Provider<AdViewGroupHolder> adViewGroupHolderProvider;
    private final Provider<AdsSession> adsSessionProvider;
    private final Provider<AdsPlayerAttachment> adsPlayerAttachmentProvider;
    private final Provider<AdsManagerController> adsManagerControllerProvider;
    private final Provider<AdsController> adsControllerProvider;
    private final Provider<AdsLoaderController> adsLoaderControllerProvider;

    /**
     * Each provider is only stored here and none of them is asked for a value yet, so no
     * dependency is built until get() runs. Nothing is checked for null, so a null provider fails
     * only later, with a NullPointerException from get().
     */
    public AdsPlayerFactory(Provider<ImaDependencyFactory> adsFactory, Provider<ScopeProvider> scopeProvider, Provider<PlaybackSession> playbackSessionProvider, Provider<DrmStore> drmStoreProvider, Provider<AdDataStore> adDataStoreProvider, Provider<PlayerConfig> configProvider, Provider<InternalAdConfig> adConfigProvider, Provider<AdSourceStore> sourceProvider, Provider<AdsWrapper> adsWrapperProvider, Provider<AdViewGroupHolder> adViewGroupHolderProvider, Provider<AdsSession> adsSessionProvider, Provider<AdsPlayerAttachment> adsPlayerAttachmentProvider, Provider<AdsManagerController> adsManagerControllerProvider, Provider<AdsController> adsControllerProvider, Provider<AdsLoaderController> adsLoaderControllerProvider) {
        this.adsFactory = adsFactory;
        this.scopeProvider = scopeProvider;
        this.playbackSessionProvider = playbackSessionProvider;
        this.drmStoreProvider = drmStoreProvider;
        this.adDataStoreProvider = adDataStoreProvider;
        this.configProvider = configProvider;
        this.adConfigProvider = adConfigProvider;
        this.sourceProvider = sourceProvider;
        this.adsWrapperProvider = adsWrapperProvider;
        this.adViewGroupHolderProvider = adViewGroupHolderProvider;
        this.adsSessionProvider = adsSessionProvider;
        this.adsPlayerAttachmentProvider = adsPlayerAttachmentProvider;
        this.adsManagerControllerProvider = adsManagerControllerProvider;
        this.adsControllerProvider = adsControllerProvider;
        this.adsLoaderControllerProvider = adsLoaderControllerProvider;
    }

    /**
     * Every provider is read on each call, so one get() may create several objects, depending on
     * how the providers are scoped.
     */
    public ImaAdsCoordinator get() {
        // Java evaluates the arguments left to right, so the providers are called in field order,
        // from adsFactory first to adsLoaderController last, and any side effects of building a
        // dependency happen in that order. If one provider throws, the providers after it are not
        // called and no coordinator is built.
        return newInstance(this.adsFactory.get(), this.scopeProvider.get(), this.playbackSessionProvider.get(), this.drmStoreProvider.get(), this.adDataStoreProvider.get(), this.configProvider.get(), this.adConfigProvider.get(), this.sourceProvider.get(), this.adsWrapperProvider.get(), this.adViewGroupHolderProvider.get(), this.adsSessionProvider.get(), this.adsPlayerAttachmentProvider.get(), this.adsManagerControllerProvider.get(), this.adsControllerProvider.get(), this.adsLoaderControllerProvider.get());
    }

    /**
     * Returns a new factory on every call and caches nothing, so two calls with the same providers
     * give two separate factories that behave the same.
     */
    public static AdsPlayerFactory create(Provider<ImaDependencyFactory> adsFactory, Provider<ScopeProvider> scopeProvider, Provider<PlaybackSession> playbackSessionProvider, Provider<DrmStore> drmStoreProvider, Provider<AdDataStore> adDataStoreProvider, Provider<PlayerConfig> configProvider, Provider<InternalAdConfig> adConfigProvider, Provider<AdSourceStore> sourceProvider, Provider<AdsWrapper> adsWrapperProvider, Provider<AdViewGroupHolder> adViewGroupHolderProvider, Provider<AdsSession> adsSessionProvider, Provider<AdsPlayerAttachment> adsPlayerAttachmentProvider, Provider<AdsManagerController> adsManagerControllerProvider, Provider<AdsController> adsControllerProvider, Provider<AdsLoaderController> adsLoaderControllerProvider) {
        return new AdsPlayerFactory(adsFactory, scopeProvider, playbackSessionProvider, drmStoreProvider, adDataStoreProvider, configProvider, adConfigProvider, sourceProvider, adsWrapperProvider, adViewGroupHolderProvider, adsSessionProvider, adsPlayerAttachmentProvider, adsManagerControllerProvider, adsControllerProvider, adsLoaderControllerProvider);
    }

    /**
     * The parameter order must stay identical to the ImaAdsCoordinator constructor. Several
     * adjacent parameters have distinct types, so a reordering mistake fails at compile time.
     */
    public static ImaAdsCoordinator newInstance(ImaDependencyFactory adsFactory, ScopeProvider scopeProvider, PlaybackSession playbackSession, DrmStore drmStore, AdDataStore adDataStore, PlayerConfig playerConfig, InternalAdConfig adConfig, AdSourceStore adSourceStore, AdsWrapper adsWrapper, AdViewGroupHolder adViewGroupHolder, AdsSession adsSession, AdsPlayerAttachment adsPlayerAttachment, AdsManagerController adsManagerController, AdsController adsController, AdsLoaderController adsLoaderController) {
        // Skips the providers entirely. A caller that already holds all fifteen objects can build
        // a coordinator directly, and each call constructs a new ImaAdsCoordinator from exactly
        // the values it is given.
        return new ImaAdsCoordinator(adsFactory, scopeProvider, playbackSession, drmStore, adDataStore, playerConfig, adConfig, adSourceStore, adsWrapper, adViewGroupHolder, adsSession, adsPlayerAttachment, adsManagerController, adsController, adsLoaderController);
    }
}
