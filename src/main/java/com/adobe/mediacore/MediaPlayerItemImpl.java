/*
 * Implements the item by forwarding every call to a native method of the same meaning, and keeps
 * only the long handle in Java. No result is cached, so each getter crosses into native code every
 * time and reflects the native item's state at that moment. Selecting a track also goes straight
 * to native code, with no check on the Java side.
 */
package com.adobe.mediacore;

import com.adobe.mediacore.info.AudioTrack;
import com.adobe.mediacore.info.ClosedCaptionsTrack;
import com.adobe.mediacore.info.Profile;
import com.adobe.mediacore.metadata.TimedMetadata;

import java.util.List;

/**
 * The MediaPlayerItem of the native player: a handle on the native item, whose data the native
 * methods read.
 */
class MediaPlayerItemImpl implements MediaPlayerItem {
    /**
     * Handle given at construction and fixed for the object's life. It is the object's only state,
     * so two instances built from the same handle behave alike.
     */
    private final long peerObject;

    MediaPlayerItemImpl(long peerObject) {
        this.peerObject = peerObject;
    }

    /**
     * Package-private, so only code in com.adobe.mediacore can reach the raw handle.
     */
    long getPeerObj() {
        return peerObject;
    }

    @Override
    public MediaResource getResource() {
        return nativeGetResource();
    }

    @Override
    public MediaPlayerItemConfig getConfig() {
        return nativeGetConfig();
    }

    @Override
    public boolean isLive() {
        return nativeIsLive();
    }

    @Override
    public List<AudioTrack> getAudioTracks() {
        return nativeGetAudioTracks();
    }

    @Override
    public AudioTrack getSelectedAudioTrack() {
        return nativeGetSelectedAudioTrack();
    }

    @Override
    public void selectAudioTrack(AudioTrack track) {
        nativeSelectAudioTrack(track);
    }

    @Override
    public boolean hasClosedCaptions() {
        // Derived from the full track list rather than from a separate native query: three tracks
        // give true and an empty list gives false. It relies on the native list being non-null.
        return !getClosedCaptionsTracks().isEmpty();
    }

    @Override
    public List<ClosedCaptionsTrack> getClosedCaptionsTracks() {
        return nativeGetClosedCaptionsTracks();
    }

    @Override
    public void selectClosedCaptionsTrack(ClosedCaptionsTrack track) {
        nativeSelectClosedCaptionsTrack(track);
    }

    @Override
    public List<Profile> getProfiles() {
        return nativeGetProfiles();
    }

    @Override
    public List<TimedMetadata> getTimedMetadata() {
        return nativeGetTimedMetadata();
    }

    /**
     * The public counterpart of each native method returns its result unchanged.
     */
    private native MediaResource nativeGetResource();
    private native MediaPlayerItemConfig nativeGetConfig();
    private native boolean nativeIsLive();
    private native List<AudioTrack> nativeGetAudioTracks();
    private native AudioTrack nativeGetSelectedAudioTrack();
    private native void nativeSelectAudioTrack(AudioTrack track);
    private native List<ClosedCaptionsTrack> nativeGetClosedCaptionsTracks();
    private native void nativeSelectClosedCaptionsTrack(ClosedCaptionsTrack track);
    private native List<Profile> nativeGetProfiles();
    private native List<TimedMetadata> nativeGetTimedMetadata();
}
