package com.bitmovin.player.integration.comscore

/**
 * What comScore is told about a stream; each value becomes one of its labels.
 */
data class ComScoreMetadata(
    val mediaType: ComScoreMediaType? = null,
    val uniqueContentId: String? = null,
    val publisherBrandName: String? = null,
    val programTitle: String? = null,
    val programId: String? = null,
    val episodeTitle: String? = null,
    val episodeId: String? = null,
    val episodeSeasonNumber: String? = null,
    val episodeNumber: String? = null,
    val contentGenre: String? = null,
    val digitalAirdate: String? = null,
    val tvAirdate: String? = null,
    val stationTitle: String? = null,
    val c3: String? = null,
    val c4: String? = null,
    val c6: String? = null,
    val feedType: String? = null,
    val completeEpisode: Boolean? = null,
    val advertisementLoad: Boolean? = null,
)
