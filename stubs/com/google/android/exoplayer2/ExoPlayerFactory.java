// Stand-in for ExoPlayer 2.x (not served by a registry): builds the player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl) {
        // Ignores renderersFactory and loadControl, unlike ExoPlayer.
        return new SimpleExoPlayer(trackSelector);
    }
}
