/*
 * Helpers for ad handling: one checks whether an event class is outside a fixed set of playback
 * event classes, and one reports an ad item's source type.
 */
package com.bitmovin.player.core.advertising

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.event.PlayerEvent
import kotlin.reflect.KClass

private val playbackEventClasses = listOf(
    PlayerEvent.Play::class,
    PlayerEvent.Playing::class,
    PlayerEvent.Paused::class,
    PlayerEvent.TimeChanged::class,
    PlayerEvent.StallStarted::class,
    PlayerEvent.StallEnded::class
)

/**
 * Matches exact KClass equality, so only the six listed classes return false; every other class,
 * including any subclass, returns true.
 */
internal fun isNotPlaybackEvent(clazz: KClass<out PlayerEvent>): Boolean =
    playbackEventClasses.none { it == clazz }

/**
 * The type of the first source decides; an item with no sources is Unknown.
 */
internal fun AdItem.getSourceType() = if (this.sources.isEmpty()) AdSourceType.Unknown else this.sources[0].type
