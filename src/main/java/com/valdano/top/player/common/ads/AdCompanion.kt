/*
 * Describes an ad creative's companion and converts it to and from a map; every field is optional.
 * toMap and fromMap use the same keys, so a map from toMap rebuilds an equal object.
 */
package com.valdano.top.player.common.ads

/**
 * A companion ad of an ad creative: the resource to show beside the video and where a click leads.
 */
data class AdCompanion(
    val id: String? = null,
    val width: Number? = null,
    val height: Number? = null,
    val resourceType: String? = null,
    val resource: String? = null,
    val clickThroughUrl: String? = null
) {
    /**
     * Null fields are left out.
     */
    fun toMap(): Map<String, Any> {
        // The map is filled field by field so that an absent field has no key rather than a null
        // value; a companion with only an id gives a one-entry map.
        val map = mutableMapOf<String, Any>()
        id?.let { map["id"] = it }
        width?.let { map["width"] = it }
        height?.let { map["height"] = it }
        resourceType?.let { map["resourceType"] = it }
        resource?.let { map["resource"] = it }
        clickThroughUrl?.let { map["clickThroughUrl"] = it }
        return map
    }

    companion object {
        /**
         * fromMap takes a Map<Any, Any?>, narrower than the Map<*, *> the other fromMap functions
         * here take. A field of the wrong type becomes null, the same as a missing one.
         */
        fun fromMap(data: Map<Any, Any?>) = AdCompanion(
            id = data["id"] as? String,
            width = data["width"] as? Number,
            height = data["height"] as? Number,
            resourceType = data["resourceType"] as? String,
            resource = data["resource"] as? String,
            clickThroughUrl = data["clickThroughUrl"] as? String
        )
    }
}
