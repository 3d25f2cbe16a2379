/*
 * Dagger factory that creates a new PlayerEventDispatcher around the Android Handler its provider
 * gives. Each get asks the provider again, so whether dispatchers share a handler depends on that
 * provider's scope.
 */
package com.bitmovin.player.core.events;

import android.os.Handler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventDispatcherFactory implements Factory<PlayerEventDispatcher> {
    private final Provider<Handler> handlerProvider;

    public EventDispatcherFactory(Provider<Handler> provider) {
        this.handlerProvider = provider;
    }

    @Override // javax.inject.Provider
    public PlayerEventDispatcher get() {
        return newInstance(this.handlerProvider.get());
    }

    public static EventDispatcherFactory create(Provider<Handler> provider) {
        return new EventDispatcherFactory(provider);
    }

    /**
     * Static path used by get; code that already holds a Handler can build the dispatcher
     * directly.
     */
    public static PlayerEventDispatcher newInstance(Handler handler) {
        return new PlayerEventDispatcher(handler);
    }
}
