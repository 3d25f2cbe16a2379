/*
 * Holds one ad creative's fields and converts it to and from a string-keyed map. fromMap builds a
 * fresh instance, updateFromPartialMap overwrites only the fields whose keys are present with
 * non-null values, and toMap writes back only non-null fields. The title and system fields use the
 * map keys "adTitle" and "adSystem". Companions are converted through AdCompanion's own fromMap
 * and toMap.
 */
package com.valdano.top.player.common.ads

import com.valdano.top.player.common.model.UpdatableModelValue

data class AdCreative(
    var id: String? = null,
    var creativeId: String? = null,
    var clickThroughUrl: String? = null,
    var duration: Number? = null,
    var currentTime: Number? = null,
    var requiresUi: Boolean? = null,
    var sequence: Int? = null,
    var title: String? = null,
    var advertiser: String? = null,
    var system: String? = null,
    var mediaFileUrl: String? = null,
    var isFiller: Boolean? = null,
    var lineage: List<Map<String, String>>? = null,
    var companions: List<AdCompanion>? = null
): UpdatableModelValue {

    /**
     * A missing or null key leaves its field unchanged, while present values are cast strictly, so
     * a value of another type throws ClassCastException instead of being skipped.
     */
    override fun updateFromPartialMap(data: Map<*, *>) {
        data["id"]?.let { id = it as String }
        data["creativeId"]?.let { creativeId = it as String }
        data["clickThroughUrl"]?.let { clickThroughUrl = it as String }
        data["duration"]?.let { duration = it as Number }
        data["currentTime"]?.let { currentTime = it as Number }
        data["requiresUi"]?.let { requiresUi = it as Boolean }
        // Unlike its neighbours, sequence is cast leniently: 3.7 truncates to 3, and a non-number
        // clears the field to null.
        data["sequence"]?.let { sequence = (it as? Number)?.toInt() }
        data["adTitle"]?.let { title = it as String }
        data["advertiser"]?.let { advertiser = it as String }
        data["adSystem"]?.let { system = it as String }
        data["mediaFileUrl"]?.let { mediaFileUrl = it as String }
        data["isFiller"]?.let { isFiller = it as Boolean }
        // The list cast is unchecked, so element types are not verified here and a wrong element
        // type fails only when an element is later read.
        data["lineage"]?.let { lineage = it as List<Map<String, String>> }
        data["companions"]?.let { companions = (it as List<Map<Any, Any?>>).map { item -> AdCompanion.fromMap(item) } }
    }

    /**
     * Null fields are left out rather than written as null entries, so feeding the result to
     * updateFromPartialMap never clears a field.
     */
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()

        id?.let { map["id"] = it }
        creativeId?.let { map["creativeId"] = it }
        clickThroughUrl?.let { map["clickThroughUrl"] = it }
        duration?.let { map["duration"] = it }
        currentTime?.let { map["currentTime"] = it }
        requiresUi?.let { map["requiresUi"] = it }
        sequence?.let { map["sequence"] = it }
        title?.let { map["adTitle"] = it }
        advertiser?.let { map["advertiser"] = it }
        system?.let { map["adSystem"] = it }
        mediaFileUrl?.let { map["mediaFileUrl"] = it }
        isFiller?.let { map["isFiller"] = it }
        lineage?.let { map["lineage"] = it }
        companions?.let { map["companions"] = it.map { companion -> companion.toMap() } }

        return map
    }

    companion object {
        /**
         * Every cast here is lenient: a key that is absent or holds the wrong type becomes null
         * rather than throwing.
         */
        fun fromMap(data: Map<*, *>): AdCreative {
            val id = data["id"] as? String
            val creativeId = data["creativeId"] as? String
            val clickThroughUrl = data["clickThroughUrl"] as? String
            val duration = data["duration"] as? Number
            val currentTime = data["currentTime"] as? Number
            val requiresUi = data["requiresUi"] as? Boolean
            val sequence = (data["sequence"] as? Number)?.toInt()
            val title = data["adTitle"] as? String
            val advertiser = data["advertiser"] as? String
            val system = data["adSystem"] as? String
            val mediaFileUrl = data["mediaFileUrl"] as? String
            val isFiller = data["isFiller"] as? Boolean
            @Suppress("UNCHECKED_CAST")
            val lineage = data["lineage"] as? List<Map<String, String>>
            // A non-list value yields null, but a list whose elements are not maps can still throw
            // when each element is passed to AdCompanion.fromMap.
            val companions = (data["companions"] as? List<Map<Any, Any?>>)?.map { AdCompanion.fromMap(it) }

            return AdCreative(
                id = id,
                creativeId = creativeId,
                clickThroughUrl = clickThroughUrl,
                duration = duration,
                currentTime = currentTime,
                requiresUi = requiresUi,
                sequence = sequence,
                title = title,
                advertiser = advertiser,
                system = system,
                mediaFileUrl = mediaFileUrl,
                isFiller = isFiller,
                lineage = lineage,
                companions = companions
            )
        }
    }
}
