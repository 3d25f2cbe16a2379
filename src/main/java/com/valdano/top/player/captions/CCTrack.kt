/*
 * Describes one caption track and converts it to and from a map that uses the field names as keys.
 */
package com.valdano.top.player.captions

/**
 * A caption track of the media; selected marks the track being shown.
 */
data class CCTrack(
    val id: String,
    val lang: String,
    val label: String,
    val kind: String = "captions",
    val selected: Boolean = false
) {
    fun toMap(): Map<String, Any> = mapOf(
        "id" to id,
        "lang" to lang,
        "label" to label,
        "kind" to kind,
        "selected" to selected
    )

    companion object {
        // Missing or wrongly typed fields fall back: strings become empty, kind becomes "captions"
        // and selected becomes false, so fromMap(emptyMap()) gives an unselected track with an
        // empty id, lang and label.
        fun fromMap(data: Map<*, *>) = CCTrack(
            id = data["id"] as? String ?: "",
            lang = data["lang"] as? String ?: "",
            label = data["label"] as? String ?: "",
            kind = data["kind"] as? String ?: "captions",
            selected = data["selected"] as? Boolean ?: false
        )
    }
}
