/*
 * Dagger factory for ScheduledAdsManagerStore. A lazy holder keeps one shared factory, and each
 * get or create call builds a new store that takes no arguments.
 */
package com.bitmovin.player.core.ads;

import dagger.internal.Factory;

public final class NullAdsFactory implements Factory<ScheduledAdsManagerStore> {
    public NullAdsFactory() {
    }

    public static NullAdsFactory getInstance() {
        return NullAdsFactory.Holder.INSTANCE;
    }

    public static ScheduledAdsManagerStore create() {
        return new ScheduledAdsManagerStore();
    }

    public ScheduledAdsManagerStore get() {
        return create();
    }

    private static abstract class Holder {
        private static final NullAdsFactory INSTANCE = new NullAdsFactory();
    }
}
