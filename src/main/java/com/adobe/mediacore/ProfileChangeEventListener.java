/*
 * Callback receiving a ProfileEvent that carries the Profile after a profile change.
 */
package com.adobe.mediacore;

public interface ProfileChangeEventListener extends EventListener {
    void onProfileChanged(ProfileEvent event);
}
