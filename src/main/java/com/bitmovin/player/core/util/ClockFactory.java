/*
 * Singleton Dagger factory that returns a new SystemClock2 on every get, so each injection point
 * receives its own clock object. The factory instance comes from a lazily initialized holder
 * class.
 */
package com.bitmovin.player.core.util;

import dagger.internal.Factory;

public final class ClockFactory implements Factory<SystemClock2> {

    private abstract static class InstanceHolder {
        private static final ClockFactory INSTANCE = new ClockFactory();
    }

    public static ClockFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static SystemClock2 newInstance() {
        return new SystemClock2();
    }

    @Override // javax.inject.Provider
    public SystemClock2 get() {
        return newInstance();
    }
}
