/*
 * Singleton Dagger factory whose get returns a new DispatcherFactory each time. Unlike the other
 * holder-based factories here, its accessor is named instance rather than create.
 */
package com.bitmovin.player.core.util;

import dagger.internal.Factory;

public final class TrackerFactory implements Factory<DispatcherFactory> {
    private abstract static class InstanceHolder {
        private static final TrackerFactory INSTANCE = new TrackerFactory();
    }

    public static TrackerFactory instance() {
        return InstanceHolder.INSTANCE;
    }

    public static DispatcherFactory newInstance() {
        return new DispatcherFactory();
    }

    @Override // javax.inject.Provider
    public DispatcherFactory get() {
        return newInstance();
    }
}
