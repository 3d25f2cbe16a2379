/*
 * Singleton Dagger factory that returns a new Component on each get. The factory instance lives in
 * a nested holder class that the JVM initializes once, on the first create call.
 */
package com.bitmovin.player.core.util;

import dagger.internal.Factory;

public final class ComponentFactory implements Factory<Component> {

    private abstract static class InstanceHolder {
        private static final ComponentFactory INSTANCE = new ComponentFactory();
    }

    public static ComponentFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static Component newInstance() {
        return new Component();
    }

    @Override // javax.inject.Provider
    public Component get() {
        return newInstance();
    }
}
