// Stand-in for the Open Measurement SDK's media events (see Omid.kt).
package com.iab.omid.library.wbd.adsession.media

import com.iab.omid.library.wbd.adsession.AdSession

enum class InteractionType { CLICK, INVITATION_ACCEPTED }

enum class PlayerState { MINIMIZED, COLLAPSED, NORMAL, EXPANDED, FULLSCREEN }

enum class Position { PREROLL, MIDROLL, POSTROLL, STANDALONE }

data class VastProperties(val isSkippable: Boolean, val isAutoPlay: Boolean, val position: Position) {
    companion object {
        @JvmStatic
        fun createVastPropertiesForNonSkippableMedia(isAutoPlay: Boolean, position: Position) = VastProperties(false, isAutoPlay, position)
    }
}

class MediaEvents private constructor(private val session: AdSession) {
    /**
     * Duration and volume go unchecked here, while the SDK throws for a non-positive duration or a
     * volume outside 0 to 1.
     */
    fun start(duration: Float, volume: Float) = session.event("start $duration $volume")
    fun firstQuartile() = session.event("firstQuartile")
    fun midpoint() = session.event("midpoint")
    fun thirdQuartile() = session.event("thirdQuartile")
    fun complete() = session.event("complete")
    fun pause() = session.event("pause")
    fun resume() = session.event("resume")
    fun bufferStart() = session.event("bufferStart")
    fun bufferFinish() = session.event("bufferFinish")
    fun skipped() = session.event("skipped")
    fun volumeChange(volume: Float) = session.event("volumeChange $volume")
    fun playerStateChange(state: PlayerState) = session.event("playerStateChange $state")
    fun adUserInteraction(type: InteractionType) = session.event("adUserInteraction $type")

    companion object {
        @JvmStatic
        fun createMediaEvents(session: AdSession) = MediaEvents(session)
    }
}
