/*
 * Names every notification a player can send and ties each one to a fixed "on" string, which
 * getMediaPlayerEvent returns. The strings are all distinct, so each one maps back to a single
 * constant. Adding an event means adding a constant with its own new string.
 */
package com.adobe.mediacore;

/**
 * The events a MediaPlayer fires; the name is the key under which the native player keeps the
 * listeners.
 */
public enum MediaPlayerEvent {
    AD_BREAK_COMPLETE("onAdBreakComplete"),
    AD_BREAK_SKIPPED("onAdBreakSkipped"),
    AD_BREAK_START("onAdBreakStart"),
    AD_CLICK("onAdClick"),
    AD_COMPLETE("onAdComplete"),
    AD_PROGRESS("onAdProgress"),
    AD_RESOLUTION_COMPLETE("onAdResolutionComplete"),
    AD_START("onAdStart"),
    AUDIO_TRACK_UPDATED("onAudioTrackUpdated"),
    BUFFER_PREPARED("onBufferPrepared"),
    BUFFERING_BEGIN("onBufferingBegin"),
    BUFFERING_END("onBufferingEnd"),
    CAPTIONS_UPDATED("onCaptionsUpdated"),
    COOKIES_UPDATED("onCookiesUpdated"),
    DRM_METADATA("onDRMMetadata"),
    ITEM_CREATED("onItemCreated"),
    ITEM_UPDATED("onItemUpdated"),
    LOAD_INFORMATION_AVAILABLE("onLoadInformationAvailable"),
    MANIFEST_UPDATED("onManifestUpdated"),
    OPERATION_FAILED("onOperationFailed"),
    PLAY_START("onPlayStart"),
    PLAYBACK_RANGE_UPDATED("onPlaybackRangeUpdated"),
    PROFILE_CHANGED("onProfileChanged"),
    RATE_PLAYING("onRatePlaying"),
    RATE_SELECTED("onRateSelected"),
    RESERVATION_REACHED("onReservationReached"),
    SEEK_BEGIN("onSeekBegin"),
    SEEK_END("onSeekEnd"),
    SEEK_POSITION_ADJUSTED("onSeekPositionAdjusted"),
    SIZE_AVAILABLE("onSizeAvailable"),
    STATUS_CHANGED("onStatusChanged"),
    TIME_CHANGED("onTimeChanged"),
    TIMED_EVENT("onTimedEvent"),
    TIMED_METADATA_ADDED_IN_BACKGROUND("onTimedMetadataAddedInBackground"),
    TIMED_METADATA_AVAILABLE("onTimedMetadataAvailable"),
    TIMELINE_UPDATED("onTimelineUpdated");

    /**
     * Set once per constant and final, so the string for a given event never changes at run time.
     */
    private final String mediaPlayerEvent;

    MediaPlayerEvent(String mediaPlayerEvent) {
        this.mediaPlayerEvent = mediaPlayerEvent;
    }

    public String getMediaPlayerEvent() {
        return mediaPlayerEvent;
    }
}
