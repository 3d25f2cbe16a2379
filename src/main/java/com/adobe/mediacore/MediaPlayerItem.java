/*
 * Declares what can be read from or chosen on a loaded item: the resource and config it came from,
 * whether it is live, its audio, caption and rendition lists, and its timed metadata. Selection
 * goes through selectAudioTrack and selectClosedCaptionsTrack, each taking a track of the kind its
 * getter lists.
 */
package com.adobe.mediacore;

import com.adobe.mediacore.info.AudioTrack;
import com.adobe.mediacore.info.ClosedCaptionsTrack;
import com.adobe.mediacore.info.Profile;
import com.adobe.mediacore.metadata.TimedMetadata;

import java.util.List;

/**
 * The item a MediaPlayer has loaded from a MediaResource: its tracks, profiles, timed metadata
 * and the configuration it was loaded with.
 */
public interface MediaPlayerItem {
    MediaResource getResource();

    MediaPlayerItemConfig getConfig();

    boolean isLive();

    List<AudioTrack> getAudioTracks();

    AudioTrack getSelectedAudioTrack();

    void selectAudioTrack(AudioTrack track);

    boolean hasClosedCaptions();

    List<ClosedCaptionsTrack> getClosedCaptionsTracks();

    void selectClosedCaptionsTrack(ClosedCaptionsTrack track);

    List<Profile> getProfiles();

    List<TimedMetadata> getTimedMetadata();
}
