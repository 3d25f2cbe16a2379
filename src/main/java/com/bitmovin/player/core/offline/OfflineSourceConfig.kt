/*
 * Exposes the config's trackStateFile through a static extension property; the getter reads the
 * config's own member.
 */
package com.bitmovin.player.core.offline

import com.bitmovin.player.api.offline.OfflineSourceConfig
import java.io.File

internal object OfflineSourceConfigExtensions {
    @JvmStatic
    val OfflineSourceConfig.trackStateFile: File?
        get() = this.trackStateFile
}
