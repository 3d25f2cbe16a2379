/*
 * Names every player model property and pairs it with its string key, which findByValue maps back
 * to the entry. ModelDefaults gives every entry except CONTEXT a starting value. CaptionsModel and
 * CuesModel read the caption and cue entries through these constants.
 */
package com.valdano.top.player.common.model

/**
 * The player model's properties; key is the property name in model updates and in toMap.
 */
enum class ModelKeys(val key: String) {
    /**
     * CONTEXT has no default in ModelDefaults, so a new model has no entry for it.
     */
    CONTEXT("context"),
    ROOT_CONTAINER("rootContainer"),
    SUB_CONTAINER("subContainer"),
    CURRENT_AD_BREAK("currentAdBreak"),
    CURRENT_AD_CREATIVE("currentAdCreative"),
    PLAYLIST_ITEM("playlistItem"),
    AD_BREAKS("adBreaks"),
    PLAYER_STATE("playerState"),
    VIEW_STATE("viewState"),
    CONFIG("config"),
    VOLUME("volume"),
    MUTED("muted"),
    TIMELINE_TIME("timelineTime"),
    TIMELINE_MARKERS("timelineMarkers"),
    CONTENT_STATE("contentState"),
    MEDIA_STATE("mediaState"),
    MEDIA_TIME("mediaTime"),
    MEDIA_ABSOLUTE_TIME("mediaAbsoluteTime"),
    MEDIA_DURATION("mediaDuration"),
    CONTENT_SEEKABLE_RANGE("contentSeekableRange"),
    CONTENT_IS_LIVE("contentIsLive"),
    CONTENT_BUFFERED_RANGE("contentBufferedRange"),
    LIFECYCLE_STATE("lifecycleState"),
    CAPTION_STATE("captionState"),
    CAPTION_TRACKS("captionTracks"),
    AD_BREAK_TIME("adBreakTime"),
    CAPTION_CUES("captionCues"),
    CAPTION_SETTINGS("captionSettings"),
    ANALYTIC_MARKS("analyticMarks"),
    ANALYTIC_MEASURES("analyticMeasures"),
    TIMED_METADATA_CUES("timedMetadataCues"),
    MEDIA_TARGET_PROFILE_ID("mediaTargetProfileId"),
    MEDIA_PROFILES("mediaProfiles"),
    THUMBNAIL("thumbnail"),
    LIVE_DRIFT("liveDrift");

    companion object {
        private val types = entries.associateBy { it.key }

        /**
         * findByValue matches the key string, not the enum name: "mediaTime" gives MEDIA_TIME,
         * while "MEDIA_TIME" gives null.
         */
        fun findByValue(value: String): ModelKeys? = types[value]
    }
}
