/*
 * Dagger factory that builds a DeviceInfoStackView from a BottomSheetBaseLayout, an Android
 * Context, an HttpClientFactory and a DrmStore. The four providers are stored at construction.
 * Each get() call takes one value from every provider, in that order, and passes them to
 * newInstance, so it yields a new object on every call. newInstance takes the values directly, for
 * callers that already hold them, and create is a static shortcut for the constructor.
 */
package com.bitmovin.player.core.drm;

import android.content.Context;

import com.bitmovin.player.core.events.DrmStore;
import com.bitmovin.player.core.network.HttpClientFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DrmManagerFactory implements Factory<DeviceInfoStackView> {

    private final Provider<BottomSheetBaseLayout> managerProvider;
    private final Provider<Context> contextProvider;
    private final Provider<HttpClientFactory> clientProvider;
    private final Provider<DrmStore> storeProvider;

    public DrmManagerFactory(Provider<BottomSheetBaseLayout> managerProvider,
                             Provider<Context> contextProvider,
                             Provider<HttpClientFactory> clientProvider,
                             Provider<DrmStore> storeProvider) {
        this.managerProvider = managerProvider;
        this.contextProvider = contextProvider;
        this.clientProvider = clientProvider;
        this.storeProvider = storeProvider;
    }

    @Override
    public DeviceInfoStackView get() {
        // The providers are queried on every call rather than cached, so any sharing of the
        // injected values is decided by the providers themselves.
        return newInstance(managerProvider.get(), contextProvider.get(), clientProvider.get(), storeProvider.get());
    }

    public static DrmManagerFactory create(Provider<BottomSheetBaseLayout> managerProvider,
                                           Provider<Context> contextProvider,
                                           Provider<HttpClientFactory> clientProvider,
                                           Provider<DrmStore> storeProvider) {

        return new DrmManagerFactory(managerProvider, contextProvider, clientProvider, storeProvider);
    }

    public static DeviceInfoStackView newInstance(BottomSheetBaseLayout manager,
                                                  Context context,
                                                  HttpClientFactory httpClientFactory,
                                                  DrmStore drmStore) {

        return new DeviceInfoStackView(manager, context, httpClientFactory, drmStore);
    }

}
