/*
 * Two shorthand helpers, each emitting a player Warning event with its own fixed code and the
 * caller's message.
 */
package com.bitmovin.player.core.events

import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent

internal fun DrmStore.warnIncorrectApiUsage(message: String) =
    this.emit(PlayerEvent.Warning(PlayerWarningCode.IncorrectApiUsage, message))

internal fun DrmStore.warnFeatureUnsupported(message: String) =
    this.emit(PlayerEvent.Warning(PlayerWarningCode.FeatureContextuallyUnsupported, message))
