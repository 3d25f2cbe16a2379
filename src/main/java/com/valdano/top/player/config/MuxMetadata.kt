package com.valdano.top.player.config

/**
 * Mux Data metadata configuration for analytics tracking.
 */
data class MuxMetadata(
    // ============ Video Metadata ============
    // Unique identifier for the video
    val videoId: String? = null,
    // Title of the video content
    val videoTitle: String? = null,
    // Name of the video series or franchise
    val videoSeries: String? = null,
    // Duration of the video
    val videoDuration: Long? = null,
    // Whether this is live content
    val videoIsLive: Boolean? = null,
    // Language code for the video content
    val videoLanguageCode: String? = null,
    // Entity responsible for producing the content
    val videoProducer: String? = null,
    // Sub-property for further content categorization
    val subPropertyId: String? = null,

    // ============ View Metadata ============
    // View session identifier
    val viewSessionId: String? = null,
    // DRM type applied to content
    val viewDrmType: String? = null,
    // Stream type
    val videoStreamType: String? = null,
    // Content category
    val videoContentType: String? = null,
    // CDN identifier
    val videoCdn: String? = null,
    // Application version
    val viewClientApplicationVersion: String? = null,
    // Client app name
    val viewClientApplicationName: String? = null,
    // DRM security level
    val viewDrmLevel: String? = null,
    // Whether time-shift is enabled
    val viewTimeShiftEnabled: Boolean? = null,
    // CDN origin server
    val viewCdnOrigin: String? = null,
    // CDN edge POP location
    val viewCdnEdgePop: String? = null,

    // ============ Video Affiliates ============
    // Content creator or network affiliated with content
    val videoAffiliate: String? = null,
    // Video audio codec
    val videoAudioCodec: String? = null,
    // Brand of the content if applicable
    val videoBrand: String? = null,
    // Video codec type
    val videoCodec: String? = null,
    // Video dynamic range type
    val videoDynamicRangeType: String? = null,
    // Content creator identifier
    val videoCreatorId: String? = null,
    // Variant identifier
    val videoVariantId: String? = null,
    // Human-readable variant name
    val videoVariantName: String? = null,
    // Encoding variant identifier
    val videoEncodingVariant: String? = null,
    // URL to the video source
    val videoSourceUrl: String? = null,

    // ============ Viewer Metadata ============
    // Viewer subscription tier
    val viewerPlan: String? = null,
    // Viewer subscription status
    val viewerPlanStatus: String? = null,
    // Viewer subscription category
    val viewerPlanCategory: String? = null,

    // ============ Custom Data ============
    // Custom data fields 1-20 for additional analytics dimensions
    val customData1: String? = null,
    val customData2: String? = null,
    val customData3: String? = null,
    val customData4: String? = null,
    val customData5: String? = null,
    val customData6: String? = null,
    val customData7: String? = null,
    val customData8: String? = null,
    val customData9: String? = null,
    val customData10: String? = null,
    val customData11: String? = null,
    val customData12: String? = null,
    val customData13: String? = null,
    val customData14: String? = null,
    val customData15: String? = null,
    val customData16: String? = null,
    val customData17: String? = null,
    val customData18: String? = null,
    val customData19: String? = null,
    val customData20: String? = null,

    // ============ Browser Metadata ============
    // Browser name
    val browser: String? = null,
    // Browser version
    val browserVersion: String? = null
) {
    /**
     * Converts to a Map. Null fields are left out, except viewSessionId and customData7,
     * which are always present.
     */
    fun toMap(playerCaptionsEnabled: Boolean?, playerPipEnabled: Boolean?): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        // Video Metadata
        videoId?.let { put("videoId", it) }
        // mutableMapOf builds a LinkedHashMap, so the keys come out in the order of these put
        // calls. Moving a line changes the iteration order seen by whoever reads the map, but not
        // its contents.
        videoTitle?.let { put("videoTitle", it) }
        videoSeries?.let { put("videoSeries", it) }
        // videoDuration goes in as a boxed Long. A reader expecting Int will not match it. fromMap
        // also needs a Long back, because a cast with as? does not widen.
        videoDuration?.let { put("videoDuration", it) }
        videoIsLive?.let { put("videoIsLive", it) }
        videoLanguageCode?.let { put("videoLanguageCode", it) }
        videoProducer?.let { put("videoProducer", it) }
        subPropertyId?.let { put("subPropertyId", it) }

        // View Metadata
        put("viewSessionId", viewSessionId)
        // viewSessionId was written unconditionally just above, so even an all-default instance
        // yields a map with two entries: viewSessionId and customData7, both null. From here on,
        // null fields add no key.
        viewDrmType?.let { put("viewDrmType", it) }
        videoStreamType?.let { put("videoStreamType", it) }
        videoContentType?.let { put("videoContentType", it) }
        videoCdn?.let { put("videoCdn", it) }
        viewClientApplicationVersion?.let { put("viewClientApplicationVersion", it) }
        viewClientApplicationName?.let { put("viewClientApplicationName", it) }
        viewDrmLevel?.let { put("viewDrmLevel", it) }
        // viewTimeShiftEnabled is a nullable Boolean. An explicit false is still written, and only
        // null is left out. The same holds for videoIsLive and the player-state flags.
        viewTimeShiftEnabled?.let { put("viewTimeShiftEnabled", it) }
        viewCdnOrigin?.let { put("viewCdnOrigin", it) }
        viewCdnEdgePop?.let { put("viewCdnEdgePop", it) }

        // Video Affiliates
        videoAffiliate?.let { put("videoAffiliate", it) }
        videoAudioCodec?.let { put("videoAudioCodec", it) }
        videoBrand?.let { put("videoBrand", it) }
        videoCodec?.let { put("videoCodec", it) }
        videoDynamicRangeType?.let { put("videoDynamicRangeType", it) }
        videoCreatorId?.let { put("videoCreatorId", it) }
        videoVariantId?.let { put("videoVariantId", it) }
        videoVariantName?.let { put("videoVariantName", it) }
        videoEncodingVariant?.let { put("videoEncodingVariant", it) }
        // videoSourceUrl is passed through as given. No check or encoding is applied to it here.
        videoSourceUrl?.let { put("videoSourceUrl", it) }

        // Viewer Metadata
        viewerPlan?.let { put("viewerPlan", it) }
        viewerPlanStatus?.let { put("viewerPlanStatus", it) }
        viewerPlanCategory?.let { put("viewerPlanCategory", it) }

        // Custom Data
        customData1?.let { put("customData1", it) }
        customData2?.let { put("customData2", it) }
        customData3?.let { put("customData3", it) }
        customData4?.let { put("customData4", it) }
        customData5?.let { put("customData5", it) }
        customData6?.let { put("customData6", it) }
        // customData7 is put even when it is null, so the map always has this key, possibly with a
        // null value. It behaves like viewSessionId above and unlike every other custom field.
        // Callers that check containsKey("customData7") always get true, and the value can still
        // be null.
        put("customData7", customData7)
        customData8?.let { put("customData8", it) }
        customData9?.let { put("customData9", it) }
        customData10?.let { put("customData10", it) }
        customData11?.let { put("customData11", it) }
        customData12?.let { put("customData12", it) }
        customData13?.let { put("customData13", it) }
        customData14?.let { put("customData14", it) }
        customData15?.let { put("customData15", it) }
        customData16?.let { put("customData16", it) }
        customData17?.let { put("customData17", it) }
        customData18?.let { put("customData18", it) }
        customData19?.let { put("customData19", it) }
        customData20?.let { put("customData20", it) }

        // Browser Metadata
        browser?.let { put("browser", it) }
        // The browser fields follow the same rule as the rest: they are present only when set.
        browserVersion?.let { put("browserVersion", it) }

        // Player State
        playerCaptionsEnabled?.let { put("playerCaptionsEnabled", it) }
        // The two player-state values are arguments, not fields, so they are never stored on the
        // instance. fromMap does not read these keys back. A map from toMap(true, false) passed
        // through fromMap loses playerCaptionsEnabled and playerPipEnabled. Calling toMap again
        // then needs them supplied again.
        playerPipEnabled?.let { put("playerPipEnabled", it) }
    }

    // fromMap takes Map<*, *> and reads each key with a safe cast. A missing key, a null value, or
    // a value of another type all become null without an error. For example, "videoDuration"
    // mapped to an Int 120 becomes null, not 120L, and "videoIsLive" mapped to the string "true"
    // becomes null. Keys it does not know are ignored. For any instance, fromMap(toMap(a, b))
    // equals the original. Omitted keys read back as null, and the always-present null entries
    // also read back as null.
    companion object {
        /**
         * Creates an instance from a Map; values of an unexpected type become null.
         */
        fun fromMap(data: Map<*, *>): MuxMetadata = MuxMetadata(
            // Video Metadata
            videoId = data["videoId"] as? String,
            videoTitle = data["videoTitle"] as? String,
            videoSeries = data["videoSeries"] as? String,
            videoDuration = data["videoDuration"] as? Long,
            videoIsLive = data["videoIsLive"] as? Boolean,
            videoLanguageCode = data["videoLanguageCode"] as? String,
            videoProducer = data["videoProducer"] as? String,
            subPropertyId = data["subPropertyId"] as? String,

            // View Metadata
            viewSessionId = data["viewSessionId"] as? String,
            viewDrmType = data["viewDrmType"] as? String,
            videoStreamType = data["videoStreamType"] as? String,
            videoContentType = data["videoContentType"] as? String,
            videoCdn = data["videoCdn"] as? String,
            viewClientApplicationVersion = data["viewClientApplicationVersion"] as? String,
            viewClientApplicationName = data["viewClientApplicationName"] as? String,
            viewDrmLevel = data["viewDrmLevel"] as? String,
            viewTimeShiftEnabled = data["viewTimeShiftEnabled"] as? Boolean,
            viewCdnOrigin = data["viewCdnOrigin"] as? String,
            viewCdnEdgePop = data["viewCdnEdgePop"] as? String,

            // Video Affiliates
            videoAffiliate = data["videoAffiliate"] as? String,
            videoAudioCodec = data["videoAudioCodec"] as? String,
            videoBrand = data["videoBrand"] as? String,
            videoCodec = data["videoCodec"] as? String,
            videoDynamicRangeType = data["videoDynamicRangeType"] as? String,
            videoCreatorId = data["videoCreatorId"] as? String,
            videoVariantId = data["videoVariantId"] as? String,
            videoVariantName = data["videoVariantName"] as? String,
            videoEncodingVariant = data["videoEncodingVariant"] as? String,
            videoSourceUrl = data["videoSourceUrl"] as? String,

            // Viewer Metadata
            viewerPlan = data["viewerPlan"] as? String,
            viewerPlanStatus = data["viewerPlanStatus"] as? String,
            viewerPlanCategory = data["viewerPlanCategory"] as? String,

            // Custom Data
            customData1 = data["customData1"] as? String,
            customData2 = data["customData2"] as? String,
            customData3 = data["customData3"] as? String,
            customData4 = data["customData4"] as? String,
            customData5 = data["customData5"] as? String,
            customData6 = data["customData6"] as? String,
            customData7 = data["customData7"] as? String,
            customData8 = data["customData8"] as? String,
            customData9 = data["customData9"] as? String,
            customData10 = data["customData10"] as? String,
            customData11 = data["customData11"] as? String,
            customData12 = data["customData12"] as? String,
            customData13 = data["customData13"] as? String,
            customData14 = data["customData14"] as? String,
            customData15 = data["customData15"] as? String,
            customData16 = data["customData16"] as? String,
            customData17 = data["customData17"] as? String,
            customData18 = data["customData18"] as? String,
            customData19 = data["customData19"] as? String,
            customData20 = data["customData20"] as? String,

            // Browser Metadata
            browser = data["browser"] as? String,
            browserVersion = data["browserVersion"] as? String
        )
    }
}
