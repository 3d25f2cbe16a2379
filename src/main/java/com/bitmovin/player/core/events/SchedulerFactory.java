/*
 * Dagger factory that produces a plain EventDispatcher, not a PlayerEventDispatcher, around the
 * Handler its provider returns. A new dispatcher is made on every get.
 */
package com.bitmovin.player.core.events;

import android.os.Handler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SchedulerFactory implements Factory<EventDispatcher> {
    private final Provider<Handler> handlerProvider;

    public SchedulerFactory(Provider<Handler> provider) {
        this.handlerProvider = provider;
    }

    @Override // javax.inject.Provider
    public EventDispatcher get() {
        return newInstance(this.handlerProvider.get());
    }

    public static SchedulerFactory create(Provider<Handler> provider) {
        return new SchedulerFactory(provider);
    }

    /**
     * Static path used by get; it takes the Handler directly instead of a provider.
     */
    public static EventDispatcher newInstance(Handler handler) {
        return new EventDispatcher(handler);
    }
}
