/*
 * Produces MediaSourceCreator instances for injection from six stored providers. Each get() draws
 * one value from every provider and forwards them through newInstance to the MediaSourceCreator
 * constructor, so repeated calls return distinct objects. create mirrors the constructor, and
 * newInstance serves callers that already hold the values.
 */
package com.bitmovin.player.core.period;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.core.drm.DrmSessionManagerProvider2;
import com.bitmovin.player.core.events.ComponentRegistry;
import com.bitmovin.player.core.media.MediaLoader;
import com.bitmovin.player.core.session.PlaybackSession;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for MediaSourceCreator; every get() resolves all six providers and builds a new
 * instance.
 */
public final class SourceFactory implements Factory<MediaSourceCreator> {
    /**
     * The String provider supplies the player UUID, passed first to the constructor.
     */
    private final Provider<String> id;
    private final Provider<PlayerConfig> config;
    private final Provider<PlaybackSession> playbackSession;
    private final Provider<MediaLoader> loader;
    private final Provider<DrmSessionManagerProvider2> drmSessionManagerProvider;
    private final Provider<ComponentRegistry> componentRegistry;

    /**
     * The providers are stored without being called, so a failing or null-returning provider only
     * shows up when get() runs.
     */
    public SourceFactory(Provider<String> id, Provider<PlayerConfig> config, Provider<PlaybackSession> playbackSession,
            Provider<MediaLoader> loader, Provider<DrmSessionManagerProvider2> drmSessionManagerProvider,
            Provider<ComponentRegistry> componentRegistry) {
        this.id = id;
        this.config = config;
        this.playbackSession = playbackSession;
        this.loader = loader;
        this.drmSessionManagerProvider = drmSessionManagerProvider;
        this.componentRegistry = componentRegistry;
    }

    /**
     * The UUID provider is queried first and the registry provider last. An exception from any
     * provider stops the later calls, and no creator is built.
     */
    @Override
    public MediaSourceCreator get() {
        // Argument order must match newInstance: UUID, config, session, loader, DRM provider,
        // registry.
        return newInstance(id.get(), config.get(), playbackSession.get(), loader.get(), drmSessionManagerProvider.get(), componentRegistry.get());
    }

    /**
     * The six parameter types are all different, so swapping two providers is a compile error
     * rather than a silent miswiring.
     */
    public static SourceFactory create(Provider<String> provider, Provider<PlayerConfig> provider2,
            Provider<PlaybackSession> provider3, Provider<MediaLoader> provider4,
            Provider<DrmSessionManagerProvider2> provider5, Provider<ComponentRegistry> provider6) {
        return new SourceFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    /**
     * get() and direct callers both come through here, and the values reach MediaSourceCreator
     * unchanged, with no checks in this method.
     */
    public static MediaSourceCreator newInstance(String playerUuid, PlayerConfig playerConfig,
            PlaybackSession playbackSession, MediaLoader mediaLoader,
            DrmSessionManagerProvider2 drmSessionManagerProvider, ComponentRegistry componentRegistry) {
        return new MediaSourceCreator(
                playerUuid,
                playerConfig,
                playbackSession,
                mediaLoader,
                drmSessionManagerProvider,
                componentRegistry
        );
    }
}
