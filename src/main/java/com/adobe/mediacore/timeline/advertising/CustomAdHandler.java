/*
 * Contract for handlers of ads the player does not play itself. configure receives the item, the
 * client to report to and an Android context; each per-ad call takes the Ad and returns a boolean;
 * dispose ends the handler.
 */
package com.adobe.mediacore.timeline.advertising;

import android.content.Context;

import com.adobe.mediacore.MediaPlayerItem;

/**
 * Plays the ads that the player cannot play itself (custom, JavaScript ads); it reports to the
 * client the player gives it.
 */
public abstract class CustomAdHandler {
    public abstract void configure(MediaPlayerItem mediaPlayerItem, CustomAdHandlerClient client, Context context);

    public abstract boolean initAd(Ad ad);

    public abstract boolean startAd(Ad ad);

    public abstract boolean stopAd(Ad ad);

    public abstract boolean pauseAd(Ad ad);

    public abstract boolean resumeAd(Ad ad);

    public abstract void dispose();
}
