/*
 * Dagger factory that builds a new AdTracker from the provided DrmStore on each get. newInstance
 * builds one directly when the caller already holds a DrmStore.
 */
package com.bitmovin.player.core.advertising;

import com.bitmovin.player.core.events.DrmStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdTrackerFactory implements Factory {
    private final Provider drmStore;

    public AdTrackerFactory(Provider provider) {
        this.drmStore = provider;
    }

    @Override
    public AdTracker get() {
        return newInstance((DrmStore) this.drmStore.get());
    }

    public static AdTrackerFactory create(Provider provider) {
        return new AdTrackerFactory(provider);
    }

    public static AdTracker newInstance(DrmStore drmStore) {
        return new AdTracker(drmStore);
    }
}
