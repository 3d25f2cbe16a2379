/*
 * Sorts player and source events into log levels by their classes, for the debug logging set up
 * when a player is built.
 */
package com.bitmovin.player.core.components

import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.logging.LoggingEventConfig

/**
 * The player and source events logged while DebugConfig.isLoggingEnabled is set.
 */
internal object PlayerLoggingEventConfig : LoggingEventConfig<Event> {
    /**
     * Every logged event appears under this tag.
     */
    override val tag: String = "BitmovinPlayer"
    /**
     * Player readiness and source loading go to info level.
     */
    override val infoEvents = listOf(PlayerEvent.Info::class, PlayerEvent.Ready::class, SourceEvent.Loaded::class, SourceEvent.Unloaded::class)
    /**
     * Playback control and stall events go to debug level.
     */
    override val debugEvents = listOf(PlayerEvent.Play::class, PlayerEvent.Paused::class, PlayerEvent.Seek::class, PlayerEvent.StallStarted::class)
    override val warningEvents = listOf(PlayerEvent.Warning::class, SourceEvent.Warning::class)
    /**
     * Errors from the player and from sources both log as errors.
     */
    override val errorEvents = listOf(PlayerEvent.Error::class, SourceEvent.Error::class)
}
