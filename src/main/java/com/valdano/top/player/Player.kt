/*
 * Declares the public face of a player whose playback logic runs in a platform block. Control
 * calls are commands that return nothing; their results arrive later as events and as changes to
 * the shared model. The read-only properties such as config, playerState and mediaTime read from
 * that model. create asks the platform for a block named "Player" and casts it, so callers get an
 * implementation bound to that block.
 */
package com.valdano.top.player

import android.content.Context
import android.view.ViewGroup
import com.valdano.nexus.nexusPlatform
import com.valdano.top.player.captions.CCLang
import com.valdano.top.player.captions.CCSettings
import com.valdano.top.player.captions.CCSettingsSource
import com.valdano.top.player.captions.CCTrack
import com.valdano.top.player.cms.ContentEntryData
import com.valdano.top.player.cms.ContentEntryOptionalData
import com.valdano.top.player.common.MediaJSONPlayData
import com.valdano.top.player.common.MediaState
import com.valdano.top.player.common.PlayerState
import com.valdano.top.player.common.analytics.AnalyticsErrorData
import com.valdano.top.player.common.analytics.AnalyticsEventData
import com.valdano.top.player.common.model.PlayerModel
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.config.PlayerConfig
import com.valdano.top.player.events.PlayerEvents
import com.valdano.top.player.events.PlayerListener
import com.valdano.top.player.events.RawEventResult
import com.valdano.top.player.lifecycle.PlayerLifecycleState
import com.valdano.top.std.events.EventSignal

/**
 * The player block: a player whose logic runs on the JavaScript side. Its calls go there as player
 * commands; its events come back as [events] (typed), [rawEvent] (as sent) and to the listeners, and
 * keep [model] up to date.
 */
interface Player {
    /**
     * Typed event signals, one per event kind, which the implementation fills from the player's
     * events.
     */
    val events: PlayerEvents
    /**
     * Every event as received, before any parsing, including kinds the typed signals do not know.
     */
    val rawEvent: EventSignal<String, RawEventResult>
    /**
     * Holds the state the player reports back. The convenience properties below read it rather
     * than keeping copies, so they change as events update it.
     */
    val model: PlayerModel

    val config: PlayConfig
        get() = model.config

    /**
     * The context of the player's container, or else the application's.
     */
    val context: Context?
        get() = model.context

    val playerState: PlayerState
        get() = model.playerState

    val mediaState: MediaState
        get() = model.mediaState

    val mediaTime: Double
        get() = model.mediaTime

    /**
     * Takes the player into and out of fullscreen when the player asks.
     */
    var fullscreenHandler: PlayerFullscreenHandler?

    fun addListener(listener: PlayerListener)
    /**
     * Listeners receive only the callbacks of the listener interfaces they implement, so one
     * object may subscribe to several event kinds.
     */
    fun removeListener(listener: PlayerListener)

    fun attach(container: ViewGroup)
    fun detach(exitFullscreenOnDetach: Boolean = false)

    fun play(data: ContentEntryData, options: ContentEntryOptionalData = ContentEntryOptionalData())
    fun play(data: Map<String, Any>, options: Map<String, Any>)
    fun playByMediaJSON(data: MediaJSONPlayData, options: ContentEntryOptionalData = ContentEntryOptionalData())
    fun pause()
    fun resume()
    fun replay()
    fun stop()
    fun seek(time: Double)
    fun seekToLive()
    fun mute()
    fun unmute()
    fun setVolume(volume: Double)
    fun enterFullscreen()
    fun exitFullscreen()
    fun enterPictureInPicture()
    fun exitPictureInPicture()
    fun updateConfig(config: PlayConfig)
    /**
     * This map form of updateConfig is for callers without a PlayConfig; the implementation sends
     * it as a separate command from the typed overload.
     */
    fun updateConfig(config: Map<String, Any>)
    fun requestThumbnail(time: Double)
    fun selectCaptionTrack(track: CCTrack)
    fun selectCaptionTrack(lang: CCLang)
    fun setCaptionsEnabled(enabled: Boolean)
    fun updateCaptionSettings(source: CCSettingsSource, settings: CCSettings)
    fun setMediaProfile(mediaProfileId: String)
    fun setPlayerMode(state: PlayerLifecycleState)
    fun sendMessageToUI(name: String, payload: Map<String, Any>)

    /**
     * Hands a command of the web UI (or any other map command) to the player.
     */
    fun processCommand(command: Map<String, Any>)
    fun reportError(error: AnalyticsErrorData)
    fun reportEvent(event: AnalyticsEventData)
    fun destroy()

    /**
     * create passes config.toMap() to createBlock and casts the block to Player, so a block of any
     * other type throws ClassCastException. The failure callback runs only when the block reports
     * a non-null exception.
     */
    companion object {
        /**
         * Creates a player block on the platform with the container and config.
         *
         * @param onFailure Called with the exception if the block reports a failure.
         */
        fun create(config: PlayerConfig, onFailure: ((e: Exception) -> Unit)?): Player =
            nexusPlatform.createBlock("Player", config.toMap()) { e: Exception? ->
                if (e != null) onFailure?.invoke(e)
            } as Player
    }
}
