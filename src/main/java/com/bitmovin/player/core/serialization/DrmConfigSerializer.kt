/*
 * Maps DrmConfig to and from an intermediate DrmConfigSurrogate, whose serializer handles the
 * actual wire format and whose descriptor this serializer reuses. Reading picks ClearKeyConfig
 * when the surrogate has a key entries list and WidevineConfig otherwise. Writing builds the
 * surrogate from the ClearKeyConfig entries or, for any other DrmConfig, from its license URL and
 * HTTP headers.
 */
package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.drm.WidevineConfig
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object DrmConfigSerializer : KSerializer<DrmConfig> {
    override val descriptor: SerialDescriptor = DrmConfigSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): DrmConfig {
        val surrogate = decoder.decodeSerializableValue(DrmConfigSurrogate.serializer())

        return if (surrogate.entries != null) {
            ClearKeyConfig(*surrogate.entries.toTypedArray()).apply {
                // Only a flag present in the input overrides the value the constructor set.
                surrogate.licenseRenewable?.let { isLicenseRenewable = it }
            }
        } else {
            WidevineConfig(surrogate.widevine?.licenseUrl).apply {
                // Header name-value pairs become a mutable map, and a later pair wins when a name
                // is duplicated. A missing widevine part leaves the license URL and the headers
                // null.
                httpHeaders = surrogate.widevine?.httpHeaders?.associate { it.name to it.value }?.toMutableMap()
                surrogate.licenseRenewable?.let { isLicenseRenewable = it }
            }
        }
    }

    override fun serialize(encoder: Encoder, value: DrmConfig) {
        val surrogate = when (value) {
            is ClearKeyConfig -> {
                DrmConfigSurrogate(
                    null,
                    null,
                    value.entries.asList(),
                    value.isLicenseRenewable,
                )
            }
            else -> {
                DrmConfigSurrogate(
                    value.licenseUrl,
                    value.httpHeaders,
                    licenseRenewable = value.isLicenseRenewable,
                )
            }
        }

        encoder.encodeSerializableValue(DrmConfigSurrogate.serializer(), surrogate)
    }
}
