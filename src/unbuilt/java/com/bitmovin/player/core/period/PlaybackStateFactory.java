package com.bitmovin.player.core.period;

import com.bitmovin.player.core.buffering.ClockSource;
import com.bitmovin.player.core.media.MediaLoader;
import com.bitmovin.player.core.session.PlaybackSession;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a PlayerContract from a PlaybackSession, a MediaLoader and a
 * ClockSource. Each get call resolves all three providers and hands the results to newInstance,
 * which constructs a new PlayerContract every time. create is a static shorthand for the
 * constructor that keeps the same argument order.
 */
public final class PlaybackStateFactory implements Factory<PlayerContract> {
    private final Provider<PlaybackSession> playbackSession;
    private final Provider<MediaLoader> loader;
    private final Provider<ClockSource> clockSource;

    public PlaybackStateFactory(Provider<PlaybackSession> playbackSession, Provider<MediaLoader> loader,
            Provider<ClockSource> clockSource) {
        this.playbackSession = playbackSession;
        this.loader = loader;
        this.clockSource = clockSource;
    }

    @Override
    public PlayerContract get() {
        // The providers are resolved in constructor order (session, loader, clock), and one get
        // call triggers all three.
        return newInstance(playbackSession.get(), loader.get(), clockSource.get());
    }

    /**
     * provider, provider2 and provider3 map in order to playbackSession, loader and clockSource.
     * Because their type parameters differ, passing them in the wrong order does not compile.
     */
    public static PlaybackStateFactory create(Provider<PlaybackSession> provider, Provider<MediaLoader> provider2,
            Provider<ClockSource> provider3) {
        return new PlaybackStateFactory(provider, provider2, provider3);
    }

    public static PlayerContract newInstance(PlaybackSession playbackSession, MediaLoader mediaLoader,
            ClockSource clockSource) {
        // The arguments go to the PlayerContract constructor as given, in the same session,
        // loader, clock order.
        return new PlayerContract(playbackSession, mediaLoader, clockSource);
    }
}
