package com.bitmovin.player.api.offline

import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import java.io.File

/**
 * A source played from downloaded files in [cacheDirectory].
 */
class OfflineSourceConfig(
    url: String,
    type: SourceType,
    val drmId: ByteArray?,
    val cacheDirectory: File,
    val trackStateFile: File?,
    var isRestrictToOffline: Boolean,
    val resourceIdentifierCallback: ResourceIdentifierCallback?,
) : SourceConfig(url, type)
