/*
 * A test double for a player item. It returns the resource, config, live flag and timed metadata
 * it was given unchanged. Every track and profile query answers null or false, and the select
 * methods do nothing, so code under test must cope with null lists.
 */
package com.adobe.mediacore;

import com.adobe.mediacore.info.AudioTrack;
import com.adobe.mediacore.info.ClosedCaptionsTrack;
import com.adobe.mediacore.info.Profile;
import com.adobe.mediacore.metadata.TimedMetadata;

import java.util.List;

/**
 * The item that the native engine would load, with fixed answers.
 */
public class TestMediaPlayerItem implements MediaPlayerItem {
    private final MediaResource resource;
    private final MediaPlayerItemConfig config;
    private final boolean live;
    private final List<TimedMetadata> timedMetadata;

    public TestMediaPlayerItem(MediaResource resource, MediaPlayerItemConfig config, boolean live, List<TimedMetadata> timedMetadata) {
        this.resource = resource;
        this.config = config;
        this.live = live;
        this.timedMetadata = timedMetadata;
    }

    public MediaResource getResource() {
        return resource;
    }

    public MediaPlayerItemConfig getConfig() {
        return config;
    }

    public boolean isLive() {
        return live;
    }

    public List<AudioTrack> getAudioTracks() {
        return null;
    }

    public AudioTrack getSelectedAudioTrack() {
        return null;
    }

    /**
     * Selection is ignored, so getSelectedAudioTrack stays null after any call.
     */
    public void selectAudioTrack(AudioTrack track) {
    }

    public boolean hasClosedCaptions() {
        return false;
    }

    public List<ClosedCaptionsTrack> getClosedCaptionsTracks() {
        return null;
    }

    public void selectClosedCaptionsTrack(ClosedCaptionsTrack track) {
    }

    public List<Profile> getProfiles() {
        return null;
    }

    public List<TimedMetadata> getTimedMetadata() {
        return timedMetadata;
    }
}
