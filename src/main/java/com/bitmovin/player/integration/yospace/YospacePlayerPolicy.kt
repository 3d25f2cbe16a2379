/*
 * Answers the SSAI session's playback questions by passing each one to the app's PlayerPolicy when
 * one is set, and gives fixed answers otherwise. The session reports its mode through
 * setPlaybackMode. Clicks, resizes and stops are always allowed, and the did-callbacks do nothing.
 */
package com.bitmovin.player.integration.yospace

import com.velnodex.admanagement.AdBreak
import com.velnodex.admanagement.PlaybackPolicyHandler
import com.velnodex.admanagement.Session

/**
 * The SSAI session's playback policy, answered by the app's [playerPolicy]; while [isInsideAdBreak], no ad may be
 * skipped.
 */
class YospacePlayerPolicy(var playerPolicy: PlayerPolicy?) : PlaybackPolicyHandler {
    var isInsideAdBreak = false
    private var playbackMode: Session.PlaybackMode? = null

    override fun canChangeVolume(mute: Boolean, position: Long, adBreaks: List<AdBreak>) =
        playerPolicy?.canMute(position) ?: true

    override fun canClickThrough(clickThrough: String, position: Long, adBreaks: List<AdBreak>) = true

    override fun canPause(position: Long, adBreaks: List<AdBreak>) =
        playerPolicy?.canPause(position) ?: (playbackMode != Session.PlaybackMode.LIVE)

    override fun canResize(fullscreen: Boolean, position: Long, adBreaks: List<AdBreak>) = true

    override fun canResizeCreative(fullscreen: Boolean, position: Long, adBreaks: List<AdBreak>) = true

    override fun canSkip(position: Long, adBreaks: List<AdBreak>, creativeDuration: Long) =
        if (isInsideAdBreak) -1 else playerPolicy?.canSkip(position) ?: 0

    override fun canStop(position: Long, adBreaks: List<AdBreak>) = true

    override fun didSkip(from: Long, to: Long, adBreaks: List<AdBreak>) {}

    override fun didSeek(from: Long, to: Long, adBreaks: List<AdBreak>) {}

    override fun willSeekTo(from: Long, adBreaks: List<AdBreak>, skipTo: Long) =
        playerPolicy?.canSeekTo(from, skipTo) ?: skipTo

    override fun setPlaybackMode(playbackMode: Session.PlaybackMode) {
        this.playbackMode = playbackMode
    }
}
