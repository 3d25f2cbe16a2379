/*
 * Holds only a language, fixed at construction; equality is identity, since equals is not
 * overridden.
 */
package com.adobe.mediacore.info;

/**
 * A closed caption track of an item, as the native player lists it.
 */
public class ClosedCaptionsTrack {
    private final String language;

    public ClosedCaptionsTrack(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
