/*
 * Static helper that returns a new DispatcherFactory per call, the same object
 * TrackerFactory.newInstance builds.
 */
package com.bitmovin.player.core.util;

public abstract class TrackerProvider {
    public static final DispatcherFactory create() {
        return new DispatcherFactory();
    }
}
