/*
 * Converts DRM data source lists to and from a string-keyed map: toMap stores each non-null list
 * as the sources' value strings under the enum keys, and fromMap turns those strings back into
 * sources through DRMDataSource.findByValue.
 */
package com.valdano.top.player.config

import com.valdano.top.player.auth.DRMDataSource

/**
 * Configuration for the DRM data source
 * @property prePlay  DRMDataSource values for pre-play
 * @property inPlay   DRMDataSource values for in-play, i.e. Ad Playback
 */
data class DRMDataSourceConfig(
    val prePlay: List<DRMDataSource>? = null,
    val inPlay: List<DRMDataSource>? = null
) {
    /**
     * @suppress
     */
    fun toMap(): Map<String, Any> {

        return mutableMapOf<String, Any>().apply {

            prePlay?.let {
                // Null lists are left out rather than stored empty, so fromMap gives them back as
                // null.
                this[DRMDataSourceConfigKey.PRE_PLAY.value] = it.map { it.value }
            }
            inPlay?.let {
                this[DRMDataSourceConfigKey.IN_PLAY.value] = it.map { it.value }
            }
        }
    }

    companion object {
        /**
         * @suppress
         */
        fun fromMap(data: Map<*, *>?): DRMDataSourceConfig? {
            // A null map yields a null config, not an empty one.
            data ?: return null

            val prePlay = (data[DRMDataSourceConfigKey.PRE_PLAY.value] as? List<*>)?.map {
                // A missing or non-list entry gives null, but an element that is not a String, or
                // that findByValue does not turn into a DRMDataSource, makes the cast throw.
                DRMDataSource.findByValue(it as String) as DRMDataSource
            }
            val inPlay = (data[DRMDataSourceConfigKey.IN_PLAY.value] as? List<*>)?.map {
                DRMDataSource.findByValue(it as String) as DRMDataSource
            }

            return DRMDataSourceConfig(prePlay, inPlay)
        }
    }

    enum class DRMDataSourceConfigKey(val value: String) {
        PRE_PLAY("prePlay"),
        IN_PLAY("inPlay");

    }
}
