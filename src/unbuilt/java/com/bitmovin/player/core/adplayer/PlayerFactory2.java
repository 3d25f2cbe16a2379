/*
 * Builds a DefaultPlayerImpl for a Dagger object graph from twenty-one javax.inject providers. The
 * constructor or create stores the providers in final fields. get pulls one value from each
 * provider, casts it to the expected type, and hands the values to newInstance, which passes them
 * to the DefaultPlayerImpl constructor in the same order. The factory keeps no state other than
 * those provider references, so every get call builds a separate DefaultPlayerImpl from whatever
 * the providers return at that moment.
 */
package com.bitmovin.player.core.adplayer;

import android.os.Handler;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.buffer.BufferApi;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.core.advertising.AdViewGroupHolder;
import com.bitmovin.player.core.advertising.AdsSession;
import com.bitmovin.player.core.ads.AdsLoaderController;
import com.bitmovin.player.core.buffering.ClockSource;
import com.bitmovin.player.core.cast.AdPlaybackRegistry;
import com.bitmovin.player.core.cast.CastSessionRegistration;
import com.bitmovin.player.core.cast.StateHolder;
import com.bitmovin.player.core.events.DrmStore;
import com.bitmovin.player.core.playback.HttpClientFactory;
import com.bitmovin.player.core.playback.PlaybackSessionHolder;
import com.bitmovin.player.core.stream.StreamFactory;
import com.bitmovin.player.core.services.CoreServices;
import com.bitmovin.player.core.audio.AudioQualityProvider;
import com.bitmovin.player.core.track.TrackSelector;
import com.bitmovin.player.core.adprovider.AdsProvider;
import com.bitmovin.player.core.drm.PlayerBase;
import com.bitmovin.player.core.source.SourceProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory producing DefaultPlayerImpl from 21 providers, each resolved again on every get
 * call.
 */
public final class PlayerFactory2 implements Factory {
    /**
     * The providers are raw javax.inject.Provider types, so each get returns Object and needs the
     * casts in get. Each field is assigned once, in the constructor, and never changes afterwards.
     */
    private final Provider playerConfig;
    private final Provider handler;
    private final Provider drmStore;
    private final Provider coreServices;
    private final Provider httpClientFactory;
    private final Provider trackSelector;
    private final Provider streamFactory;
    private final Provider bufferApi;
    private final Provider clockSource;
    private final Provider audioQualityProvider;
    private final Provider playbackSession;
    private final Provider playerBase;
    private final Provider vrApi;
    private final Provider sourceProvider;
    private final Provider adsProvider;
    private final Provider adViewGroupHolder;
    private final Provider adsSession;
    private final Provider adsLoaderController;
    private final Provider adPlaybackRegistry;
    private final Provider stateHolder;
    private final Provider castSessionRegistration;

    /**
     * Arguments are stored in positional order; the order must match create and newInstance.
     */
    public PlayerFactory2(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7, Provider provider8, Provider provider9, Provider provider10, Provider provider11, Provider provider12, Provider provider13, Provider provider14, Provider provider15, Provider provider16, Provider provider17, Provider provider18, Provider provider19, Provider provider20, Provider provider21) {
        // Only the position of each argument decides its field: provider goes to playerConfig and
        // provider21 goes to castSessionRegistration. Every parameter has the same raw type, so
        // swapping two arguments still compiles. For example, passing the Handler provider first
        // would make the (PlayerConfig) cast in get throw ClassCastException, unless that object
        // is also a PlayerConfig.
        this.playerConfig = provider;
        this.handler = provider2;
        this.drmStore = provider3;
        this.coreServices = provider4;
        this.httpClientFactory = provider5;
        this.trackSelector = provider6;
        this.streamFactory = provider7;
        this.bufferApi = provider8;
        this.clockSource = provider9;
        this.audioQualityProvider = provider10;
        this.playbackSession = provider11;
        this.playerBase = provider12;
        this.vrApi = provider13;
        this.sourceProvider = provider14;
        this.adsProvider = provider15;
        this.adViewGroupHolder = provider16;
        this.adsSession = provider17;
        this.adsLoaderController = provider18;
        this.adPlaybackRegistry = provider19;
        this.stateHolder = provider20;
        this.castSessionRegistration = provider21;
    }

    /**
     * Implements Dagger's Factory, which extends Provider, so this factory can itself be injected
     * anywhere a Provider of the player is expected.
     */
    @Override
    public DefaultPlayerImpl get() {
        // Java evaluates arguments left to right, so playerConfig is resolved first and
        // castSessionRegistration last. If any provider throws, the providers after it are not
        // called and no player is built. A null returned by a provider passes through its cast
        // unchanged and reaches newInstance as null.
        return newInstance((PlayerConfig) this.playerConfig.get(), (Handler) this.handler.get(), (DrmStore) this.drmStore.get(), (CoreServices) this.coreServices.get(), (HttpClientFactory) this.httpClientFactory.get(), (TrackSelector) this.trackSelector.get(), (StreamFactory) this.streamFactory.get(), (BufferApi) this.bufferApi.get(), (ClockSource) this.clockSource.get(), (AudioQualityProvider) this.audioQualityProvider.get(), (PlaybackSessionHolder) this.playbackSession.get(), (PlayerBase) this.playerBase.get(), (VrApi) this.vrApi.get(), (SourceProvider) this.sourceProvider.get(), (AdsProvider) this.adsProvider.get(), (AdViewGroupHolder) this.adViewGroupHolder.get(), (AdsSession) this.adsSession.get(), (AdsLoaderController) this.adsLoaderController.get(), (AdPlaybackRegistry) this.adPlaybackRegistry.get(), (StateHolder) this.stateHolder.get(), (CastSessionRegistration) this.castSessionRegistration.get());
    }

    /**
     * Static entry point; keeps the same argument order as the constructor.
     */
    public static PlayerFactory2 create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7, Provider provider8, Provider provider9, Provider provider10, Provider provider11, Provider provider12, Provider provider13, Provider provider14, Provider provider15, Provider provider16, Provider provider17, Provider provider18, Provider provider19, Provider provider20, Provider provider21) {
        // No argument is checked here. A null provider is stored as-is and only fails with a
        // NullPointerException when get calls it.
        return new PlayerFactory2(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10, provider11, provider12, provider13, provider14, provider15, provider16, provider17, provider18, provider19, provider20, provider21);
    }

    /**
     * Builds the player directly from resolved dependencies, bypassing the providers.
     */
    public static DefaultPlayerImpl newInstance(PlayerConfig playerConfig, Handler handler, DrmStore drmStore, CoreServices coreServices, HttpClientFactory httpClientFactory, TrackSelector trackSelector, StreamFactory streamFactory, BufferApi bufferApi, ClockSource clockSource, AudioQualityProvider audioQualityProvider, PlaybackSessionHolder playbackSessionHolder, PlayerBase playerBase, VrApi vrApi, SourceProvider sourceProvider, AdsProvider adsProvider, AdViewGroupHolder adViewGroupHolder, AdsSession adsSession, AdsLoaderController adsLoaderController, AdPlaybackRegistry adPlaybackRegistry, StateHolder stateHolder, CastSessionRegistration castSessionRegistration) {
        // This allocates a new DefaultPlayerImpl on every call and caches nothing. Reusing one
        // instance would require scoping the binding that uses this factory, not changing this
        // method. The argument order must match the DefaultPlayerImpl constructor exactly, because
        // get relies on this method to forward its values positionally.
        return new DefaultPlayerImpl(playerConfig, handler, drmStore, coreServices, httpClientFactory, trackSelector, streamFactory, bufferApi, clockSource, audioQualityProvider, playbackSessionHolder, playerBase, vrApi, sourceProvider, adsProvider, adViewGroupHolder, adsSession, adsLoaderController, adPlaybackRegistry, stateHolder, castSessionRegistration);
    }
}
