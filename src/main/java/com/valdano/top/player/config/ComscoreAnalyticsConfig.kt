/*
 * Holds the settings for Comscore analytics as a data class plus a mutable enabled flag, and
 * converts them to and from a string-keyed map. toMap writes every property, including enabled and
 * the media type as its value. fromMap reads the map back. It returns null when a required key is
 * missing or has the wrong type, and otherwise restores enabled through the private constructor.
 * Because enabled sits outside the primary constructor, equals, hashCode, toString and copy ignore
 * it, so a copy starts with enabled as null.
 */
package com.valdano.top.player.config

/**
 * Provides Comscore analytics configuration.
 * @param applicationName The application name.
 * @param applicationVersion The application version.
 * @param isOTT A value indicating whether the application is an OTT application.
 * @param publisherId The publisher id.
 * @param mediaType A value representing the type of Comscore video stream.
 * @param enabled A value indicating whether analytics is enabled.
 */
data class ComscoreAnalyticsConfig(
    val applicationName: String,
    val applicationVersion: String,
    val isOTT: Boolean,
    val publisherId: String,
    val mediaType: ComscoreMediaType,
    val debug: Boolean = false,
    val childDirectedAppMode: Boolean = false,
    val advertisementLoad: Boolean? = null,
    val c3: String? = null,
    val c4: String? = null,
    val c6: String? = null,
    val completeEpisode: Boolean? = null,
    val contentGenre: String? = null,
    val digitalAirdate: String? = null,
    val episodeId: String? = null,
    val episodeNumber: String? = null,
    val episodeSeasonNumber: String? = null,
    val episodeTitle: String? = null,
    val feedType: String? = null,
    val programId: String? = null,
    val programTitle: String? = null,
    val publisherBrandName: String? = null,
    val stationTitle: String? = null,
    val tvAirdate: String? = null,
    val uniqueContentId: String? = null,
) {
    /**
     * Declared in the body rather than the primary constructor, so it stays null unless the
     * disabled constructor, the private constructor or a caller sets it.
     */
    var enabled: Boolean? = null

    /**
     * Provides an ComscoreAnalyticsConfig with analytics disabled.
     */
    constructor(disabled: Boolean) :
            this(
                "",
                "",
                false,
                "",
                ComscoreMediaType.OTHER
            ) {
        // Required fields get empty strings, false and OTHER as placeholders. Passing true yields
        // enabled = false, and passing false yields enabled = true with the same placeholders.
        enabled = !disabled
    }

    // Same as the primary constructor, but also sets enabled.
    private constructor(
        applicationName: String,
        applicationVersion: String,
        isOTT: Boolean,
        publisherId: String,
        mediaType: ComscoreMediaType,
        debug: Boolean,
        childDirectedAppMode: Boolean,
        enabled: Boolean?,
        advertisementLoad: Boolean?,
        c3: String?,
        c4: String?,
        c6: String?,
        completeEpisode: Boolean?,
        contentGenre: String?,
        digitalAirdate: String?,
        episodeId: String?,
        episodeNumber: String?,
        episodeSeasonNumber: String?,
        episodeTitle: String?,
        feedType: String?,
        programId: String?,
        programTitle: String?,
        publisherBrandName: String?,
        stationTitle: String?,
        tvAirdate: String?,
        uniqueContentId: String?,
    ) :
            this(
                applicationName,
                applicationVersion,
                isOTT,
                publisherId,
                mediaType,
                debug,
                childDirectedAppMode,
                advertisementLoad,
                c3,
                c4,
                c6,
                completeEpisode,
                contentGenre,
                digitalAirdate,
                episodeId,
                episodeNumber,
                episodeSeasonNumber,
                episodeTitle,
                feedType,
                programId,
                programTitle,
                publisherBrandName,
                stationTitle,
                tvAirdate,
                uniqueContentId
            ) {
        // Runs after the primary constructor, because the primary has no enabled parameter. The
        // parameter shadows the property, so this is needed.
        this.enabled = enabled
    }

    /** Converts to a map of native data. */
    fun toMap(): Map<String, Any?> =
        mapOf(
            "applicationName" to applicationName,
            "applicationVersion" to applicationVersion,
            "isOTT" to isOTT,
            "publisherId" to publisherId,
            "mediaType" to mediaType.value,
            "debug" to debug,
            "childDirectedAppMode" to childDirectedAppMode,
            "advertisementLoad" to advertisementLoad,
            "c3" to c3,
            "c4" to c4,
            "c6" to c6,
            "completeEpisode" to completeEpisode,
            "contentGenre" to contentGenre,
            "digitalAirdate" to digitalAirdate,
            "episodeId" to episodeId,
            "episodeNumber" to episodeNumber,
            "episodeSeasonNumber" to episodeSeasonNumber,
            "episodeTitle" to episodeTitle,
            "feedType" to feedType,
            "programId" to programId,
            "programTitle" to programTitle,
            "publisherBrandName" to publisherBrandName,
            "stationTitle" to stationTitle,
            "tvAirdate" to tvAirdate,
            "uniqueContentId" to uniqueContentId,
            "enabled" to enabled
        )

    /**
     * fromMap lives in the companion so it can build an instance straight from map data.
     */
    companion object {
        /**
         * Converts from a map of native data, or null if the map is invalid.
         */
        @Suppress("NAME_SHADOWING")
        fun fromMap(data: Map<*, *>): ComscoreAnalyticsConfig? {
            // A required key that is missing, or holds a value of another type, aborts with null.
            // For example, isOTT sent as the string "true" fails the Boolean cast and the method
            // returns null.
            val applicationName = data["applicationName"] as? String ?: return null
            val applicationVersion = data["applicationVersion"] as? String ?: return null
            val isOTT = data["isOTT"] as? Boolean ?: return null
            val publisherId = data["publisherId"] as? String ?: return null
            // The media type must arrive as a Double. An Int in the map fails this cast and makes
            // the whole result null. A value such as 2.0 is truncated to 2 by toInt further down.
            val mediaType = data["mediaType"] as? Double ?: return null
            // Unlike the required keys, a missing or non-Boolean debug falls back to false instead
            // of rejecting the map.
            val debug = data["debug"] as? Boolean ?: false
            // childDirectedAppMode is required here, even though the constructor gives it a
            // default of false.
            val childDirectedAppMode = data["childDirectedAppMode"] as? Boolean ?: return null
            // Optional fields from here on never reject the map. A missing or mistyped value
            // simply becomes null.
            val advertisementLoad = data["advertisementLoad"] as? Boolean
            val c3 = data["c3"] as? String
            val c4 = data["c4"] as? String
            val c6 = data["c6"] as? String
            val completeEpisode = data["completeEpisode"] as? Boolean
            val contentGenre = data["contentGenre"] as? String
            val digitalAirdate = data["digitalAirdate"] as? String
            val episodeId = data["episodeId"] as? String
            val episodeNumber = data["episodeNumber"] as? String
            val episodeSeasonNumber = data["episodeSeasonNumber"] as? String
            val episodeTitle = data["episodeTitle"] as? String
            val feedType = data["feedType"] as? String
            val programId = data["programId"] as? String
            val programTitle = data["programTitle"] as? String
            val publisherBrandName = data["publisherBrandName"] as? String
            val stationTitle = data["stationTitle"] as? String
            val tvAirdate = data["tvAirdate"] as? String
            val uniqueContentId = data["uniqueContentId"] as? String
            // A missing or mistyped enabled leaves it null, the same as a config built without it.
            val enabled = data["enabled"] as? Boolean
            // Arguments are positional and must follow the private constructor's order, where
            // enabled comes right after childDirectedAppMode. An unknown media type number maps to
            // OTHER instead of failing.
            return ComscoreAnalyticsConfig(
                applicationName,
                applicationVersion,
                isOTT,
                publisherId,
                ComscoreMediaType.findByValue(mediaType.toInt()) ?: ComscoreMediaType.OTHER,
                debug,
                childDirectedAppMode,
                enabled,
                advertisementLoad,
                c3,
                c4,
                c6,
                completeEpisode,
                contentGenre,
                digitalAirdate,
                episodeId,
                episodeNumber,
                episodeSeasonNumber,
                episodeTitle,
                feedType,
                programId,
                programTitle,
                publisherBrandName,
                stationTitle,
                tvAirdate,
                uniqueContentId
            )
        }
    }
}
