package com.bitmovin.player.core.ads;

import com.google.ads.interactivemedia.v3.api.AdsLoader;

/**
 * Utility for checking whether the IMA ads SDK is available.
 */
public abstract class ImaAvailability {
    /**
     * Returns `true` if the IMA ads SDK is available on the current classpath; `false` otherwise.
     */
    public static boolean isImaAvailable() {
        // Any Throwable is caught, including linkage errors, because a missing class surfaces as
        // an Error and not as an Exception.
        try {
            // Resolving the class literal fails when the IMA SDK is missing
            Class<?> loaderClass = AdsLoader.class;
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
