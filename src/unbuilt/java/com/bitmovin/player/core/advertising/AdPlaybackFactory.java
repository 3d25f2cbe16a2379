/*
 * Dagger factory that assembles a LazyAdvertisingBundle from seven providers. provider through
 * provider7 map in turn to AdsSession, AdViewHandler, AdPlaybackController, AdController,
 * AdBreakHandler, AdTrackingEventTranslator and AdRepository, and get resolves them in that order
 * before calling newInstance.
 */
package com.bitmovin.player.core.advertising;

import com.bitmovin.player.core.adrequest.AdTrackingEventTranslator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdPlaybackFactory implements Factory {
    private final Provider adsSession;
    private final Provider adViewHandler;
    private final Provider adPlaybackController;
    private final Provider adController;
    private final Provider adBreakHandler;
    private final Provider adTrackingEventTranslator;
    private final Provider adRepository;

    /**
     * The providers are stored without type parameters, so a wrong order shows up only as a
     * ClassCastException when get runs.
     */
    public AdPlaybackFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7) {
        this.adsSession = provider;
        this.adViewHandler = provider2;
        this.adPlaybackController = provider3;
        this.adController = provider4;
        this.adBreakHandler = provider5;
        this.adTrackingEventTranslator = provider6;
        this.adRepository = provider7;
    }

    @Override
    public LazyAdvertisingBundle get() {
        // Each call resolves all seven providers and constructs a new bundle, and only the
        // providers decide whether the parts inside are shared between bundles.
        return newInstance((AdsSession) this.adsSession.get(), (AdViewHandler) this.adViewHandler.get(), (AdPlaybackController) this.adPlaybackController.get(), (AdController) this.adController.get(), (AdBreakHandler) this.adBreakHandler.get(), (AdTrackingEventTranslator) this.adTrackingEventTranslator.get(), (AdRepository) this.adRepository.get());
    }

    public static AdPlaybackFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7) {
        return new AdPlaybackFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7);
    }

    /**
     * Builds directly from dependencies the caller already holds, with arguments in the same order
     * the constructor takes them.
     */
    public static LazyAdvertisingBundle newInstance(AdsSession adsSession, AdViewHandler adViewHandler, AdPlaybackController adPlaybackController, AdController adController, AdBreakHandler adBreakHandler, AdTrackingEventTranslator adTrackingEventTranslator, AdRepository adRepository) {
        return new LazyAdvertisingBundle(adsSession, adViewHandler, adPlaybackController, adController, adBreakHandler, adTrackingEventTranslator, adRepository);
    }
}
