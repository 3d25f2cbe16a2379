package com.valdano.top.player.config

/**
 * Configuration for the Conviva Video Analytics.
 *
 * @property enabled         True to enable Video Analytics, false otherwise. Left out of [toMap]
 * when no value is provided.
 * @property customerKey     The value that authenticates your Viewer.
 * @property applicationName The name of your application that will be shown in Conviva's Pulse.
 * @property applicationVersion The version of your application.
 * @property viewerId        The unique identifier of the current viewer.
 * @property assetName       Optional, the name of the asset
 * @property defaultResource Optional, specifies the source of the stream or video URL
 * @property tags            Optional, a map of Conviva-provided tags
 * @property encodedFrameRate Optional, the encoded video frame rate, such as 29.33
 * @property touchstoneUrl           Optional. For UTM URL tracking. This attribute must contain the content URL to
 * be processed by Conviva's metadata extraction for UTM tracking.
 * @property utmTrackingUrl           Optional. For UTM URL tracking. This attribute must contain the base URL to which
 * query parameters extracted from the Touchstone URL are added.
 * @property adInsights           Optional. Set to true to turn on ad insights.
 */
data class ConvivaAnalyticsConfig(
    val customerKey: String? = null,
    val applicationName: String? = null,
    val applicationVersion: String? = null,
    val viewerId: String? = null,
    val assetName: String? = null,
    val tags: Map<String, String>? = null,
    val defaultResource: String? = null,
    val encodedFrameRate: Number? = null,
    val utmTrackingUrl: String? = null,
    val touchstoneUrl: String? = null,
    val adInsights: Boolean? = null
) {

    /**
     * Lives outside the primary constructor, so it is not part of equals, hashCode, copy or
     * toString; two configs differing only in enabled compare equal, and copy() resets it to null.
     */
    var enabled: Boolean? = null

    /**
     * Stores the inverse of the argument: passing true yields enabled = false. All other fields
     * stay null.
     */
    constructor(disabled: Boolean) : this() {
        this.enabled = !disabled
    }

    /**
     * Private so only fromMap can set enabled together with the data fields; a null enabled is
     * kept as null rather than defaulted.
     */
    private constructor(
        enabled: Boolean?,
        customerKey: String?,
        applicationName: String?,
        applicationVersion: String?,
        viewerId: String?,
        assetName: String?,
        tags: Map<String, String>?,
        defaultResource: String?,
        encodedFrameRate: Number?,
        utmTrackingUrl: String?,
        touchstoneUrl: String?,
        adInsights: Boolean?
    ) : this(
        customerKey,
        applicationName,
        applicationVersion,
        viewerId,
        assetName,
        tags,
        defaultResource,
        encodedFrameRate,
        utmTrackingUrl,
        touchstoneUrl,
        adInsights
    ) {
        this.enabled = enabled
    }

    /**
     * @suppress
     */
    fun toMap(): Map<String, Any> {
        // Only non-null values are written, so a key is absent rather than mapped to null; an
        // all-null config gives an empty map.
        val map = mutableMapOf<String, Any>()
        enabled?.let { map["enabled"] = it }
        customerKey?.let { map["customerKey"] = it }
        applicationName?.let { map["applicationName"] = it }
        applicationVersion?.let { map["applicationVersion"] = it }
        viewerId?.let { map["viewerId"] = it }
        assetName?.let { map["assetName"] = it }
        tags?.let { map["tags"] = it }
        defaultResource?.let { map["defaultResource"] = it }
        // The Number is stored as-is with no conversion, so an Int or Double passes through with
        // its runtime type unchanged.
        encodedFrameRate?.let { map["encodedFrameRate"] = it }
        touchstoneUrl?.let { map["touchstoneUrl"] = it }
        adInsights?.let { map["adInsights"] = it }
        utmTrackingUrl?.let { map["utmTrackingUrl"] = it }

        return map
    }

    companion object {
        /**
         * @suppress
         */
        fun fromMap(data: Map<*, *>): ConvivaAnalyticsConfig {
            // Safe casts turn a missing key or a value of the wrong type into null instead of
            // throwing; for example "enabled" = "true" as a string reads as null.
            val enable = data["enabled"] as? Boolean
            val customerKey = data["customerKey"] as? String
            val applicationName = data["applicationName"] as? String
            val applicationVersion = data["applicationVersion"] as? String
            val viewerId = data["viewerId"] as? String
            val assetName = data["assetName"] as? String
            // The cast is unchecked: any Map passes, and non-String keys or values only fail later
            // where an entry is used as a String.
            val tags = data["tags"] as? Map<String, String>
            val defaultResource = data["defaultResource"] as? String
            // Accepts any Number, so a frame rate of 29.33 as a Double and 30 as an Int both read
            // back unchanged.
            val encodedFrameRate = data["encodedFrameRate"] as? Number
            val touchstoneUrl = data["touchstoneUrl"] as? String
            val utmTrackingUrl = data["utmTrackingUrl"] as? String
            val adInsights = data["adInsights"] as? Boolean

            return ConvivaAnalyticsConfig(
                enabled = enable,
                customerKey = customerKey,
                applicationName = applicationName,
                applicationVersion = applicationVersion,
                viewerId = viewerId,
                assetName = assetName,
                tags = tags,
                defaultResource = defaultResource,
                encodedFrameRate = encodedFrameRate,
                utmTrackingUrl = utmTrackingUrl,
                touchstoneUrl = touchstoneUrl,
                adInsights = adInsights
            )
        }
    }
}
