/*
 * Turns an OfflineContent into encoded bytes. createResourceConfig gathers the resource callback
 * and the Widevine callbacks. createContentMetadata wraps them together with the content ID, the
 * root folder and the source config. serialize encodes that metadata as JSON with the lenient
 * configuration, turns it into bytes and passes them through ContentEncoder.
 */
package com.bitmovin.player.core.offline

import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.core.json.JsonProvider
import com.bitmovin.player.core.storage.ContentEncoder
import com.bitmovin.player.core.storage.DrmCallbackWrapper
import com.bitmovin.player.core.storage.DrmCallbacks
import com.bitmovin.player.core.storage.OfflineContentMetadata
import com.bitmovin.player.core.storage.OfflineResourceDescriptor
import com.bitmovin.player.core.storage.ResourceWrapper
import com.bitmovin.player.offline.OfflineContent

private fun OfflineContent.createResourceConfig(): OfflineResourceDescriptor {
    val resourceIdentifierCallback = resourceIdentifierCallback
    // Both callbacks are null when there is no DRM config or it is not a WidevineConfig.
    val drmProtocolCallbacks = DrmCallbacks(
            sourceConfig.drmConfig?.let { (it as? WidevineConfig)?.prepareMessageCallback },
            sourceConfig.drmConfig?.let { (it as? WidevineConfig)?.prepareLicenseCallback },
        )
    val drmCallbackWrapper = DrmCallbackWrapper(drmProtocolCallbacks)

    return OfflineResourceDescriptor(resourceIdentifierCallback, drmCallbackWrapper)
}

private fun OfflineContent.createContentMetadata(): OfflineContentMetadata {
    return OfflineContentMetadata(
        contentIdentifier = contentID,
        contentRootPath = rootFolder,
        sourceConfig = sourceConfig,
        resourceConfig = ResourceWrapper.wrap(createResourceConfig()),
    )
}

/**
 * The JSON string becomes UTF-8 bytes, which ContentEncoder then encodes.
 */
internal fun OfflineContent.serialize(): ByteArray = JsonProvider.lenientJson
    .encodeToString(
        OfflineContentMetadata.serializer(),
        createContentMetadata(),
    )
    .toByteArray()
    .let(ContentEncoder::encode)
