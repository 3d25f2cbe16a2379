/*
 * Names the two signaling modes, each paired with the lowercase text that createFrom matches
 * against.
 */
package com.adobe.mediacore.metadata;

/**
 * How the ads of an item are signaled: by the player's default for the stream, or by the cue
 * tags in the manifest.
 */
public enum AdSignalingMode {
    DEFAULT("default"),
    MANIFEST_CUES("manifest cues");

    private final String value;

    AdSignalingMode(String value) {
        this.value = value;
    }

    /**
     * The mode named by the value, ignoring case; DEFAULT for any other name.
     */
    public static AdSignalingMode createFrom(String value) {
        // Because equalsIgnoreCase is used, "Manifest Cues" gives MANIFEST_CUES. "manifest_cues"
        // or null matches nothing and falls back to DEFAULT, so an unknown name never throws.
        for (AdSignalingMode mode : values()) {
            if (mode.value.equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return DEFAULT;
    }
}
