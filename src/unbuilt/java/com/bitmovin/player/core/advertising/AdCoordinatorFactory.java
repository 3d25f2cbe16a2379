/*
 * Dagger factory for AdCoordinator. It holds four providers and, on each get, pulls a DrmStore,
 * AdsConfig, AdEventsProvider and AdSourceController from them and passes them to the constructor
 * in that order. newInstance builds directly from dependencies already at hand, and create wraps a
 * set of providers into a factory.
 */
package com.bitmovin.player.core.advertising;

import com.bitmovin.player.core.events.DrmStore;
import com.bitmovin.player.core.ads.AdSourceController;
import com.bitmovin.player.core.adevents.AdEventsProvider;
import com.bitmovin.player.core.adconfig.AdsConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdCoordinatorFactory implements Factory {
    /**
     * The fields are raw Provider types, so the casts in get throw ClassCastException if a
     * provider yields another type.
     */
    private final Provider drmStore;
    private final Provider adsConfig;
    private final Provider adEventsProvider;
    private final Provider adSourceController;

    public AdCoordinatorFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        this.drmStore = provider;
        this.adsConfig = provider2;
        this.adEventsProvider = provider3;
        this.adSourceController = provider4;
    }

    @Override
    public AdCoordinator get() {
        return newInstance((DrmStore) this.drmStore.get(), (AdsConfig) this.adsConfig.get(), (AdEventsProvider) this.adEventsProvider.get(), (AdSourceController) this.adSourceController.get());
    }

    public static AdCoordinatorFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        return new AdCoordinatorFactory(provider, provider2, provider3, provider4);
    }

    public static AdCoordinator newInstance(DrmStore drmStore, AdsConfig adsConfig, AdEventsProvider adEventsProvider, AdSourceController adSourceController) {
        return new AdCoordinator(drmStore, adsConfig, adEventsProvider, adSourceController);
    }
}
