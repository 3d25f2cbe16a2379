/*
 * Gives static access to the cache directory and to the optional track state file of an offline
 * source config.
 */
package com.bitmovin.player.offline

import com.bitmovin.player.api.offline.OfflineSourceConfig
import java.io.File

/**
 * The files an offline source is played from.
 */
object OfflineFiles {
    @JvmStatic
    fun getCacheDir(config: OfflineSourceConfig): File = config.cacheDirectory

    @JvmStatic
    fun getStateFile(config: OfflineSourceConfig): File? = config.trackStateFile
}
