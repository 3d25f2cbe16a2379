/*
 * Decides whether a failed load may fall back, using the player's configured fallback rule: status
 * codes checked by matchesStatusCodes, or a custom callback given the exception.
 */
package com.bitmovin.player.core.buffering

import com.bitmovin.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import com.bitmovin.player.api.LoadErrorFallbackConfig
import com.bitmovin.player.api.PlayerConfig
import java.io.IOException

internal class FallbackLoadErrorHandlingPolicy(playerConfig: PlayerConfig) : DefaultLoadErrorHandlingPolicy() {
    private val fallbackConfig = playerConfig.tweaksConfig.loadErrorFallbackConfig

    override fun isEligibleForFallback(exception: IOException): Boolean = when (fallbackConfig) {
        is LoadErrorFallbackConfig.HttpStatusCode -> exception.matchesStatusCodes(fallbackConfig.statusCodes)
        is LoadErrorFallbackConfig.Custom -> fallbackConfig.callback(exception)
        // With no fallback config set, the media library's default rule decides.
        null -> super.isEligibleForFallback(exception)
    }
}
