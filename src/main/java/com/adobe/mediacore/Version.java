/*
 * Returns this library's version from a fixed constant and the engine's version from native code,
 * which is queried anew on every call. The private constructor means the class is never
 * instantiated.
 */
package com.adobe.mediacore;

/**
 * Versions of this player library and of the native video engine under it.
 */
public final class Version {
    private static final String VERSION = "2.5.0";

    private Version() {
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getAVEVersion() {
        return nativeGetAVEVersion();
    }

    private static native String nativeGetAVEVersion();
}
