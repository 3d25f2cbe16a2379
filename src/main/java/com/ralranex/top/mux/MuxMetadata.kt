/*
 * Holds optional descriptive values for a video, a viewing session and a viewer's plan, plus
 * twenty free-form custom string slots, in one immutable value object. Every property is nullable
 * and defaults to null, so callers pass only the values they know, by name. Nothing here validates
 * or converts the values.
 */
package com.ralranex.top.mux

/**
 * As a data class it gets generated equals, hashCode, toString and copy over every constructor
 * property. Two instances built with no arguments are therefore equal. A call like copy(videoTitle
 * = "Intro") returns a new instance that keeps all other fields, including the custom slots.
 */
data class MuxMetadata(
    val videoId: String? = null,
    val videoTitle: String? = null,
    val videoSeries: String? = null,
    val videoDuration: Long? = null,
    val videoIsLive: Boolean? = null,
    val videoLanguageCode: String? = null,
    val videoProducer: String? = null,
    val subPropertyId: String? = null,
    val viewSessionId: String? = null,
    val viewDrmType: String? = null,
    val videoStreamType: String? = null,
    val videoContentType: String? = null,
    val videoCdn: String? = null,
    val viewClientApplicationVersion: String? = null,
    val viewClientApplicationName: String? = null,
    val viewDrmLevel: String? = null,
    val viewTimeShiftEnabled: Boolean? = null,
    val viewCdnOrigin: String? = null,
    val viewCdnEdgePop: String? = null,
    val videoAffiliate: String? = null,
    val videoAudioCodec: String? = null,
    val videoBrand: String? = null,
    val videoCodec: String? = null,
    val videoDynamicRangeType: String? = null,
    val videoCreatorId: String? = null,
    val videoVariantId: String? = null,
    val videoVariantName: String? = null,
    val videoEncodingVariant: String? = null,
    val videoSourceUrl: String? = null,

    val viewerPlan: String? = null,
    val viewerPlanCategory: String? = null,
    val viewerPlanStatus: String? = null,

    //extra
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
    val customData20: String? = null
)
