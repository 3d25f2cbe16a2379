/*
 * Dagger factory that builds a StreamSession from a String id, a ScopeProvider, a
 * ComponentRegistry and two different ClockSource types, one from core.clock and one from
 * core.buffering. The providers are kept from construction. Each get() reads all five in argument
 * order and hands the values to newInstance, producing a new StreamSession every time. create
 * wraps the constructor, and newInstance can be called directly with ready values.
 */
package com.bitmovin.player.core.drm;

import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.clock.ClockSource;
import com.bitmovin.player.core.events.ComponentRegistry;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StreamSessionFactory implements Factory<StreamSession> {

    private final Provider<String> idProvider;
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<ClockSource> configProvider;
    private final Provider<ComponentRegistry> stateProvider;
    /**
     * This ClockSource is the buffering package's type, not the imported core.clock ClockSource
     * held in configProvider; the fully qualified name keeps the two apart.
     */
    private final Provider<com.bitmovin.player.core.buffering.ClockSource> clientProvider;

    public StreamSessionFactory(Provider<String> idProvider,
                                Provider<ScopeProvider> scopeProvider,
                                Provider<ClockSource> configProvider,
                                Provider<ComponentRegistry> stateProvider,
                                Provider<com.bitmovin.player.core.buffering.ClockSource> clientProvider) {
        this.idProvider = idProvider;
        this.scopeProvider = scopeProvider;
        this.configProvider = configProvider;
        this.stateProvider = stateProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public StreamSession get() {
        return newInstance(
                idProvider.get(),
                scopeProvider.get(),
                configProvider.get(),
                stateProvider.get(),
                clientProvider.get()
        );
    }

    public static StreamSessionFactory create(Provider<String> idProvider,
                                              Provider<ScopeProvider> scopeProvider,
                                              Provider<ClockSource> configProvider,
                                              Provider<ComponentRegistry> stateProvider,
                                              Provider<com.bitmovin.player.core.buffering.ClockSource> clientProvider) {
        return new StreamSessionFactory(idProvider, scopeProvider, configProvider, stateProvider, clientProvider);
    }

    /**
     * Despite their names, configProvider and stateProvider are plain instances here, not
     * Providers. The argument order must match the StreamSession constructor, because the two
     * ClockSource parameters differ only by package and an accidental swap would fail to compile
     * only if the types do not fit.
     */
    public static StreamSession newInstance(String id,
                                            ScopeProvider scopeProvider,
                                            ClockSource configProvider,
                                            ComponentRegistry stateProvider,
                                            com.bitmovin.player.core.buffering.ClockSource client) {

        return new StreamSession(
                id,
                scopeProvider,
                configProvider,
                stateProvider,
                client
        );
    }

}
