/*
 * Models a timed metadata cue and its data, and converts them to and from nested maps. A cue's
 * type decides how its content is read: for SCTE the content becomes an SCTECueDataContent, and
 * for every other type the raw value is kept. CueData.toMap reverses this by turning an
 * SCTECueDataContent back into its map, so an SCTE cue round-trips through toMap and fromMap.
 * CueState lists the stages a cue passes through, with their string values.
 */
package com.valdano.top.player.cues

import com.valdano.top.player.utils.TimeRange
import com.valdano.top.player.videoEngine.VideoEngineMetadataType

/**
 * A timed metadata cue of the stream (an SCTE signal, an ID3 tag...) and where the player is with it.
 */
data class Cue(
    val id: String,
    val type: CueType,
    val state: CueState,
    val data: CueData?
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "id" to id,
        "type" to type.value,
        "state" to state.value,
        "data" to data?.toMap()
    )

    companion object {
        fun fromMap(data: Map<*, *>): Cue {
            // The type is read first because CueData.fromMap needs it. A missing or unknown type
            // becomes UNKNOWN, and likewise a missing or unknown state becomes PENDING.
            val type = CueType.findByValue(data["type"] as? String ?: "") ?: CueType.UNKNOWN
            return Cue(
                id = data["id"] as? String ?: "",
                type = type,
                state = CueState.findByValue(data["state"] as? String ?: "") ?: CueState.PENDING,
                data = (data["data"] as? Map<*, *>)?.let { CueData.fromMap(it, type) }
            )
        }
    }
}

/**
 * The time range of a cue and its content; the content of an SCTE cue is SCTECueDataContent, of
 * other cues the map as it came.
 */
data class CueData(
    val range: TimeRange?,
    val content: Any?
) {
    /**
     * Content is turned into a map only when it is an SCTECueDataContent; any other content,
     * whether a map or not, goes in unchanged.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "range" to range?.toMap(),
        "content" to if (content is SCTECueDataContent) content.toMap() else content
    )

    companion object {
        // A range that is missing or not a map gives a null range. For example, content
        // {"metadata": {...}} under type SCTE gives an SCTECueDataContent, while the same content
        // under any other type stays a plain map.
        fun fromMap(data: Map<*, *>, type: CueType) = CueData(
            range = (data["range"] as? Map<*, *>)?.let { TimeRange.fromMap(it) },
            content = data["content"].let { content ->
                if (type == CueType.SCTE && content is Map<*, *>) SCTECueDataContent.fromMap(content) else content
            }
        )
    }
}

/**
 * An SCTE-35 cue's content: its splice command type and descriptors (see SCTEMetadataHelpers).
 */
data class SCTECueDataContent(
    val metadata: Map<String, Any?>?
) {
    /**
     * The metadata key is written even when its value is null.
     */
    fun toMap(): Map<String, Any?> = mapOf("metadata" to metadata)

    companion object {
        // Generic types are not checked at runtime, so any map passes as metadata, whatever its
        // key types; a non-map gives null.
        @Suppress("UNCHECKED_CAST")
        fun fromMap(data: Map<*, *>) = SCTECueDataContent(metadata = data["metadata"] as? Map<String, Any?>)
    }
}

/**
 * A cue's type is the kind of timed metadata it came from.
 */
typealias CueType = VideoEngineMetadataType

/**
 * A cue is processed when the player has read it, and active from its start until its end.
 */
enum class CueState(val value: String) {
    /**
     * States are matched by exact value; an unknown state string gives null, which Cue.fromMap
     * turns into PENDING.
     */
    PENDING("pending"),
    PROCESSED("processed"),
    ACTIVE("active"),
    INACTIVE("inactive");

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): CueState? = types[value]
    }
}
