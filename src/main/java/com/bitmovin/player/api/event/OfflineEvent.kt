package com.bitmovin.player.api.event

/**
 * Events of the offline download manager.
 */
sealed class OfflineEvent : Event()
