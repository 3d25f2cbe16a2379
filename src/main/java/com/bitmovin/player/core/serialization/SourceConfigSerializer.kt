/*
 * Turns a SourceConfig into one of two surrogate classes built on SourceConfigSurrogateBase, and
 * back again. Encoding picks the URL surrogate unless a descriptive, poster, DRM or metadata field
 * is set. Decoding goes through the base serializer and rebuilds a SourceConfig. It copies the
 * extra fields only when the bundle form was read.
 */
package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceOptions
import com.bitmovin.player.api.source.SourceType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Transient
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.serializer

/**
 * A source config that has only its URL and options.
 */
@Serializable
@SerialName("com.bitmovin.player.json.serializers.SourceConfigUrl")
internal class SourceConfigUrlSurrogate(@Transient private val config: SourceConfig? = null) : SourceConfigSurrogateBase(
    config?.url,
    config?.type,
    config?.posterSource,
    config?.isPosterPersistent ?: false,
    config?.options,
)

/**
 * A source config with its descriptive fields, poster, DRM and metadata too.
 */
@Serializable
@SerialName("com.bitmovin.player.json.serializers.SourceConfigBundle")
internal class SourceConfigBundleSurrogate(@Transient private val config: SourceConfig? = null) : SourceConfigSurrogateBase(
    config?.url,
    config?.type,
    config?.posterSource,
    config?.isPosterPersistent ?: false,
    config?.options,
) {
    val title: String? = config?.title
    val description: String? = config?.description
    val poster: String? = config?.posterSource
    /**
     * DrmConfig is written with the DrmConfigSerializer named here, not one looked up from a
     * module.
     */
    @Serializable(with = DrmConfigSerializer::class)
    val drm: DrmConfig? = config?.drmConfig
    val metadata: Map<String, String>? = config?.metadata
}

/**
 * Writes a source config as its URL keyed by stream type ("hls", "dash", "smooth" or
 * "progressive") with its options, and reads it back.
 */
internal object SourceConfigSerializer : KSerializer<SourceConfig> {
    /**
     * Reports the base surrogate's descriptor, the same serializer that both serialize and
     * deserialize go through.
     */
    override val descriptor: SerialDescriptor get() = serializer<SourceConfigSurrogateBase>().descriptor

    override fun serialize(encoder: Encoder, value: SourceConfig) {
        // For example, a config with only a URL and a type gives false and the URL surrogate.
        // Setting any one of these five fields gives the bundle.
        val bundled = value.title != null || value.description != null || value.posterSource != null ||
            value.drmConfig != null || value.metadata != null
        val surrogate = if (bundled) SourceConfigBundleSurrogate(value) else SourceConfigUrlSurrogate(value)
        encoder.encodeSerializableValue(serializer<SourceConfigSurrogateBase>(), surrogate)
    }

    override fun deserialize(decoder: Decoder): SourceConfig {
        // Decoding through the base serializer means the result may be either subclass, which the
        // type check below relies on.
        val surrogate = decoder.decodeSerializableValue(serializer<SourceConfigSurrogateBase>())
        // The first non-null URL wins, in the order hls, dash, smooth, progressive. Input with
        // both dash and progressive becomes a Dash source. With no URL at all, decoding throws.
        val (url, type) = surrogate.hls?.let { it to SourceType.Hls }
            ?: surrogate.dash?.let { it to SourceType.Dash }
            ?: surrogate.smooth?.let { it to SourceType.Smooth }
            ?: surrogate.progressive?.let { it to SourceType.Progressive }
            ?: throw SerializationException("The source config has no URL")
        return SourceConfig(url, type).apply {
            // Only the start offset and its timeline reference point are carried into the new
            // SourceOptions.
            options = SourceOptions(surrogate.options.startOffset, surrogate.options.startOffsetTimelineReference)
            // A missing persistentPoster reads as false.
            isPosterPersistent = surrogate.options.persistentPoster ?: false
            // The URL form leaves title, description, poster, DRM and metadata as
            // SourceConfig(url, type) set them.
            if (surrogate is SourceConfigBundleSurrogate) {
                title = surrogate.title
                description = surrogate.description
                posterSource = surrogate.poster
                drmConfig = surrogate.drm
                metadata = surrogate.metadata
            }
        }
    }
}
