/*
 * Lists the media commands, each paired with its string value, and looks a command up from that
 * string.
 */
package com.valdano.top.player.bridge

enum class MediaCommand(val value: String) {
    PLAY("play"),
    PAUSE("pause"),
    RESUME("resume"),
    SEEK("seek"),
    SEEK_TO_LIVE("seekToLive"),
    SELECT_CAPTION_TRACK("selectCaptionTrack"),
    DESELECT_CAPTION_TRACK("deselectCaptionTrack"),
    UPDATE_CAPTION_SETTINGS("updateCaptionSettings"),
    STOP("stop"),
    DESTROY("destroy"),
    ENTER_PICTURE_IN_PICTURE("enterPictureInPicture"),
    EXIT_PICTURE_IN_PICTURE("exitPictureInPicture"),
    SET_MEDIA_PROFILE("setMediaProfile"),
    /**
     * These values are capitalized and ad_click uses an underscore. Lookups must match exactly, so
     * "muted" finds nothing.
     */
    MUTED("Muted"),
    VOLUME("Volume"),
    SPEED("Speed"),
    AD_CLICK("ad_click"),
    APPLY_DRM_TOKEN("applyDRMToken"),
    ENTER_FULLSCREEN("enterFullscreen"),
    EXIT_FULLSCREEN("exitFullscreen");

    companion object {
        /**
         * Built once from all entries and keyed by value. On a duplicate value, the later entry
         * would win.
         */
        private val types = entries.associateBy { it.value }
        /**
         * Returns null for any string that is not a listed value.
         */
        fun findByValue(value: String): MediaCommand? = types[value]
    }
}
