/*
 * Dagger factory for BottomSheetBaseLayout that needs no inputs; a single factory instance is
 * shared, but every get() or newManager() call creates a new object.
 */
package com.bitmovin.player.core.drm;

import dagger.internal.Factory;

public final class SessionManagerFactory implements Factory<BottomSheetBaseLayout> {

    public static SessionManagerFactory getInstance() {
        return InstanceHolder.instance;
    }

    public static BottomSheetBaseLayout newManager() {
        return new BottomSheetBaseLayout();
    }

    @Override
    public BottomSheetBaseLayout get() {
        return newManager();
    }

    /**
     * Holder class that the JVM initializes once, on the first getInstance call, which creates the
     * shared factory lazily.
     */
    private static abstract class InstanceHolder {
        private static final SessionManagerFactory instance = new SessionManagerFactory();
    }
}
