package com.bitmovin.player.api.advertising

/**
 * The ads of a player: containers for companion ads and the schedule that is loaded with each source.
 */
data class AdvertisingConfig @JvmOverloads constructor(
    val companionAdContainers: List<CompanionAdContainer>? = null,
    val schedule: List<AdItem> = emptyList(),
)
