/*
 * Finds the player's analytics plugin on its extension point and exposes that plugin's analytics
 * API; both results are null when no plugin is registered.
 */
package com.bitmovin.player.analytics.binding

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.analytics.AnalyticsApi
import com.bitmovin.player.core.internal.extensionPoint

fun Player.getAnalyticsApi(): AnalyticsApi? {
    return playerAnalyticsPlugin?.analyticsApi
}

val Player.playerAnalyticsPlugin: PlayerAnalyticsPlugin?
    get() = this.extensionPoint.getPlugin(PlayerAnalyticsPlugin::class)
