package com.bitmovin.player.api.advertising

/**
 * Whether a linear ad asks for the player's ad UI.
 */
data class LinearAdUiConfig(val requestsUi: Boolean)
