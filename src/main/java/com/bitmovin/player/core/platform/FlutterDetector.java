/*
 * Singleton that probes the classpath by class name for the player's Flutter plugin class and for
 * the Flutter embedding view. Nothing is cached, so each call repeats the Class.forName lookup.
 * Class.forName also runs the static initializer of the class it finds.
 */
package com.bitmovin.player.core.platform;

public final class FlutterDetector {
    public static final FlutterDetector INSTANCE = new FlutterDetector();

    private FlutterDetector() {
    }

    public final boolean isFlutterPluginPresent() {
        boolean result;
        try {
            Class.forName("com.bitmovin.player.flutter.PlayerPlugin");
            result = true;
        } catch (Throwable e) {
            result = false;
        }
        return result;
    }

    public final boolean isFlutterViewPresent() {
        boolean result;
        try {
            Class.forName("io.flutter.embedding.android.FlutterView");
            result = true;
        } catch (Throwable e) {
            result = false;
        }
        return result;
    }
}
