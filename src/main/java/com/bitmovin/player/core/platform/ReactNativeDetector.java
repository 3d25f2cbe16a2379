/*
 * Singleton that probes the classpath by class name for the player's React Native view class and
 * for React Native's root view. Nothing is cached, so each call repeats the Class.forName lookup,
 * which also initializes the class it finds.
 */
package com.bitmovin.player.core.platform;

public final class ReactNativeDetector {
    public static final ReactNativeDetector INSTANCE = new ReactNativeDetector();

    private ReactNativeDetector() {
    }

    public final boolean isRNPlayerViewPresent() {
        boolean result;
        try {
            Class.forName("com.bitmovin.player.reactnative.RNPlayerView");
            result = true;
        } catch (Throwable e) {
            result = false;
        }
        return result;
    }

    public final boolean isReactRootViewPresent() {
        boolean result;
        try {
            Class.forName("com.facebook.react.ReactRootView");
            result = true;
        } catch (Throwable e) {
            // Any Throwable, including linkage or initializer errors, counts as the class being
            // absent.
            result = false;
        }
        return result;
    }
}
