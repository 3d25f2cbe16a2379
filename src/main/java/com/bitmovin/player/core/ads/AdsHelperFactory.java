/*
 * Dagger factory for ImaDependencyFactory. A lazy holder keeps one shared factory, while each get
 * or create call returns a new ImaDependencyFactory.
 */
package com.bitmovin.player.core.ads;

import dagger.internal.Factory;

/**
 * Dagger factory for {@link ImaDependencyFactory}.
 */
public final class AdsHelperFactory implements Factory<ImaDependencyFactory> {
    public AdsHelperFactory() {
    }

    public static AdsHelperFactory getInstance() {
        return AdsHelperFactory.Holder.INSTANCE;
    }

    public static ImaDependencyFactory create() {
        return new ImaDependencyFactory();
    }

    public ImaDependencyFactory get() {
        return create();
    }

    /**
     * Loaded on the first getInstance call, which creates the shared instance once.
     */
    private static abstract class Holder {
        private static final AdsHelperFactory INSTANCE = new AdsHelperFactory();
    }
}
