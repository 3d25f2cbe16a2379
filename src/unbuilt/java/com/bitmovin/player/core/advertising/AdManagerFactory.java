/*
 * Dagger factory for AdManager that resolves seven providers on each get and passes the results to
 * the AdManager constructor. The providers are positional: provider through provider7 map in turn
 * to DrmStore, PlayerConfig, AdViewGroupHolder, AdRequestProvider, AdSettingsProvider,
 * AdTrackerProvider and AdsLoaderController, the same order newInstance takes.
 */
package com.bitmovin.player.core.advertising;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.core.ads.AdsLoaderController;
import com.bitmovin.player.core.adsettings.AdSettingsProvider;
import com.bitmovin.player.core.events.DrmStore;
import com.bitmovin.player.core.adrequest.AdRequestProvider;
import com.bitmovin.player.core.tracking.ad.AdTrackerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdManagerFactory implements Factory {
    private final Provider drmStore;
    private final Provider playerConfig;
    private final Provider adViewGroupHolder;
    private final Provider adRequestProvider;
    private final Provider adSettingsProvider;
    private final Provider adTrackerProvider;
    private final Provider adsLoaderController;

    /**
     * Order matters. Swapping two providers still compiles, because the fields are raw Provider
     * types, but get then fails with a ClassCastException.
     */
    public AdManagerFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7) {
        this.drmStore = provider;
        this.playerConfig = provider2;
        this.adViewGroupHolder = provider3;
        this.adRequestProvider = provider4;
        this.adSettingsProvider = provider5;
        this.adTrackerProvider = provider6;
        this.adsLoaderController = provider7;
    }

    @Override
    public AdManager get() {
        // Every provider is queried on each call, so each get builds a new AdManager. Whether its
        // dependencies are shared depends on what the providers return.
        return newInstance((DrmStore) this.drmStore.get(), (PlayerConfig) this.playerConfig.get(), (AdViewGroupHolder) this.adViewGroupHolder.get(), (AdRequestProvider) this.adRequestProvider.get(), (AdSettingsProvider) this.adSettingsProvider.get(), (AdTrackerProvider) this.adTrackerProvider.get(), (AdsLoaderController) this.adsLoaderController.get());
    }

    public static AdManagerFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7) {
        return new AdManagerFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7);
    }

    /**
     * Builds directly from dependencies the caller already holds, bypassing the providers.
     */
    public static AdManager newInstance(DrmStore drmStore, PlayerConfig playerConfig, AdViewGroupHolder adViewGroupHolder, AdRequestProvider adRequestProvider, AdSettingsProvider adSettingsProvider, AdTrackerProvider adTrackerProvider, AdsLoaderController adsLoaderController) {
        return new AdManager(drmStore, playerConfig, adViewGroupHolder, adRequestProvider, adSettingsProvider, adTrackerProvider, adsLoaderController);
    }
}
