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
     * Map keys match the property names, and every value is non-null.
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
}
