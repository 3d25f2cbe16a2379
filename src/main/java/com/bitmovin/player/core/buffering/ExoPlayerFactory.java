/*
 * Dagger factory that returns a new PlayerLoadControl on each get. The factory itself is a single
 * instance kept in a nested holder class.
 */
package com.bitmovin.player.core.buffering;

import dagger.internal.Factory;

public final class ExoPlayerFactory implements Factory<PlayerLoadControl> {
    /**
     * The JVM initializes the holder only on the first create call, so INSTANCE is built once
     * without explicit locking.
     */
    private abstract static class InstanceHolder {
        private static final ExoPlayerFactory INSTANCE = new ExoPlayerFactory();
    }

    public static ExoPlayerFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static PlayerLoadControl newInstance() {
        return new PlayerLoadControl();
    }

    @Override // javax.inject.Provider
    public PlayerLoadControl get() {
        return newInstance();
    }
}
