/*
 * Holds the serialized shape of a source config. In init, the transient constructor inputs become
 * one stream url field chosen by source type, plus an options container, and only these public
 * properties are serialized. writeSelf then writes each url at its element index only when it is
 * set, and writes the options only when they differ from a default container, so the output lists
 * just the fields in use. Because the setters are private, init is the one place the properties
 * get filled from the subclass arguments.
 */
package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.source.SourceOptions
import com.bitmovin.player.api.source.SourceType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

@Serializable
@SerialName("com.bitmovin.player.json.serializers.SourceConfigSurrogateBase")
internal sealed class SourceConfigSurrogateBase(
    @Transient private val url: String? = null,
    @Transient private val sourceType: SourceType? = null,
    @Transient private val posterUrl: String? = null,
    @Transient private val isPersistentPoster: Boolean = false,
    @Transient private val sourceOptions: SourceOptions? = null
) {
    var dash: String? = null
        private set
    var hls: String? = null
        private set
    var smooth: String? = null
        private set
    var progressive: String? = null
        private set
    /**
     * Declared before the init block so it is already assigned when init writes into it; property
     * initializers and init run in textual order.
     */
    var options: SourceOptionsContainer = SourceOptionsContainer()
        private set

    init {
        // Example: sourceType Hls with url u sets only hls to u; a null sourceType leaves all four
        // urls null.
        when (sourceType) {
            SourceType.Progressive -> progressive = url
            SourceType.Smooth -> smooth = url
            SourceType.Hls -> hls = url
            SourceType.Dash -> dash = url
            else -> {}
        }

        // persistentPoster is copied only when a poster url was given; otherwise the container
        // keeps its own value.
        if (posterUrl != null) {
            options.persistentPoster = isPersistentPoster
        }

        sourceOptions?.let {
            options.startOffset = it.startOffset
            options.startOffsetTimelineReference = it.startOffsetTimelineReference
        }
    }

    companion object {
        // Writes only the stream urls that are set and the options when they differ from the defaults
        @JvmStatic
        fun writeSelf(
            self: SourceConfigSurrogateBase,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor
        ) {
            // Indices 0 to 4 must follow the order of the serialized properties dash, hls, smooth,
            // progressive and options.
            if (self.dash != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    0,
                    String.serializer(),
                    self.dash
                )
            }
            if (self.hls != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    1,
                    String.serializer(),
                    self.hls
                )
            }
            if (self.smooth != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    2,
                    String.serializer(),
                    self.smooth
                )
            }
            if (self.progressive != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    3,
                    String.serializer(),
                    self.progressive
                )
            }
            // Compared against a freshly built container, so options still at their initial values
            // are left out.
            if (self.options != SourceOptionsContainer()) {
                output.encodeSerializableElement(
                    serialDesc,
                    4,
                    SourceOptionsContainer.serializer(),
                    self.options
                )
            }
        }
    }
}
