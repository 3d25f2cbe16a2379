// Stand-in for the media engine's argument checks (com.bitmovin.media3).
package com.bitmovin.media3.common.util;

/**
 * Only the forms without a message are here; the engine's own class also has overloads that take
 * an error message.
 */
public final class Assertions {
    private Assertions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
