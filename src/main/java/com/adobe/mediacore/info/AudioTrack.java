/*
 * Name and language pair, fixed at construction. equals is not overridden, so two tracks with the
 * same fields are still different objects to equals and to collections.
 */
package com.adobe.mediacore.info;

/**
 * An audio track of an item, as the native player lists it.
 */
public class AudioTrack {
    private final String name;
    private final String language;

    public AudioTrack(String name, String language) {
        this.name = name;
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }
}
