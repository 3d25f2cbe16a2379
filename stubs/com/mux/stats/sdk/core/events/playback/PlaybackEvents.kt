// Stand-in for the Mux Data SDK's playback events (see muxstats/MuxStats.java): each has its wire type and may carry
// view, ad and player data.
package com.mux.stats.sdk.core.events.playback

import com.mux.stats.sdk.core.events.IEvent
import com.mux.stats.sdk.core.model.AdData
import com.mux.stats.sdk.core.model.PlayerData
import com.mux.stats.sdk.core.model.ViewData

open class PlaybackEvent(private val type: String, var playerData: PlayerData? = null) : IEvent {
    var viewData: ViewData? = null
    var adData: AdData? = null

    override fun getType() = type
}

class ViewInitEvent : PlaybackEvent("viewinit")
class VideoChangeEvent : PlaybackEvent("videochange")
class PlayerReadyEvent : PlaybackEvent("playerready")
class PlayEvent : PlaybackEvent("play")
class PlayingEvent : PlaybackEvent("playing")
class PauseEvent : PlaybackEvent("pause")
class TimeUpdateEvent : PlaybackEvent("timeupdate")
class SeekingEvent : PlaybackEvent("seeking")
class SeekedEvent : PlaybackEvent("seeked")
class RebufferStartEvent : PlaybackEvent("rebufferstart")
class RebufferEndEvent : PlaybackEvent("rebufferend")
class EndedEvent : PlaybackEvent("ended")
class RenditionChangeEvent : PlaybackEvent("renditionchange")
class OrientationChangeEvent : PlaybackEvent("orientationchange")
class AdRequestEvent : PlaybackEvent("adrequest")
class AdResponseEvent : PlaybackEvent("adresponse")
class AdBreakStartEvent : PlaybackEvent("adbreakstart")
class AdBreakEndEvent : PlaybackEvent("adbreakend")
class AdPlayEvent : PlaybackEvent("adplay")
class AdPlayingEvent : PlaybackEvent("adplaying")
class AdPauseEvent : PlaybackEvent("adpause")
class AdFirstQuartileEvent : PlaybackEvent("adfirstquartile")
class AdMidpointEvent : PlaybackEvent("admidpoint")
class AdThirdQuartileEvent : PlaybackEvent("adthirdquartile")
class AdEndedEvent : PlaybackEvent("adended")
class AdErrorEvent : PlaybackEvent("aderror")

class ErrorEvent(playerData: PlayerData) : PlaybackEvent("error", playerData) {
    var isBusinessException = false

    fun setIsBusinessException(businessException: Boolean) {
        isBusinessException = businessException
    }
}
