/*
 * Holds three optional source start settings as a serializable value whose nulls are left out of
 * the output.
 */
package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.source.TimelineReferencePoint
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * EncodeDefault NEVER omits a property while it is null, even when the format encodes defaults.
 * The serial name is set explicitly rather than taken from the class name.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("com.bitmovin.player.json.serializers.SourceOptionsContainer")
internal data class SourceOptionsContainer(
    @EncodeDefault(EncodeDefault.Mode.NEVER) var persistentPoster: Boolean? = null,
    @EncodeDefault(EncodeDefault.Mode.NEVER) var startOffset: Double? = null,
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    @Serializable(with = TimelineReferencePointSerializer::class)
    var startOffsetTimelineReference: TimelineReferencePoint? = null,
)
