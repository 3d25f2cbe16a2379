/*
 * Describes one audio track as plain fields. It converts to and from a string-keyed map using the
 * same six keys, so fromMap can read back what toMap produced.
 */
package com.valdano.top.player.bridge

data class MediaAudioTrackData(
    val id: String,
    val isDefault: Boolean,
    val enabled: Boolean,
    val kind: String,
    val label: String,
    val lang: String
){
    /**
     * Every field is non-null, so each of the six keys is always present in the map.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "id" to this.id,
            "isDefault" to this.isDefault,
            "enabled" to this.enabled,
            "kind" to this.kind,
            "label" to this.label,
            "lang" to this.lang
        )
    }

    companion object {
        /**
         * Missing or wrongly typed values become empty strings and false.
         */
        fun fromMap(data: Map<*, *>) = MediaAudioTrackData(
            id = data["id"] as? String ?: "",
            isDefault = data["isDefault"] as? Boolean ?: false,
            enabled = data["enabled"] as? Boolean ?: false,
            kind = data["kind"] as? String ?: "",
            label = data["label"] as? String ?: "",
            lang = data["lang"] as? String ?: ""
        )
    }
}
