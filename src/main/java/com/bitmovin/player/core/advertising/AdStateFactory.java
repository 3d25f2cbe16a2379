/*
 * Dagger factory that builds an AdErrorForwarder from a provided DrmStore. Each call to get
 * resolves the provider and constructs a new forwarder, and newInstance does the same for a
 * DrmStore the caller already holds.
 */
package com.bitmovin.player.core.advertising;

import com.bitmovin.player.core.events.DrmStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdStateFactory implements Factory {
    private final Provider drmStore;

    public AdStateFactory(Provider provider) {
        this.drmStore = provider;
    }

    @Override
    public AdErrorForwarder get() {
        return newInstance((DrmStore) this.drmStore.get());
    }

    public static AdStateFactory create(Provider provider) {
        return new AdStateFactory(provider);
    }

    public static AdErrorForwarder newInstance(DrmStore drmStore) {
        return new AdErrorForwarder(drmStore);
    }
}
