/*
 * Wraps the Profile passed to ProfileChangeEventListener; the reference is fixed at construction.
 */
package com.adobe.mediacore;

import com.adobe.mediacore.info.Profile;

public class ProfileEvent extends Event {
    private final Profile profile;

    public ProfileEvent(Profile profile) {
        this.profile = profile;
    }

    public Profile getProfile() {
        return profile;
    }
}
